/*
 * Supplies the shared state of list item creators: binders that post-process each row, per-index
 * data, a category key, a layout id and the attached ListView. At construction it reflects over
 * the concrete subclass's public member classes to build a map from annotated key values to binder
 * classes, which getBinderClass then looks up.
 */
package com.solrovia.discover.creator;

import android.util.SparseArray;
import android.view.View;
import android.widget.ListView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * list creator基类
 */
public abstract class BaseCreator implements ListCreator {
    /**
     * Binders run in the order they were added; setBinder drops null.
     */
    protected ArrayList<ItemBinder> decorators = new ArrayList<ItemBinder>();
    private HashMap<String, Class<ItemBinder>> decoratorMap;
    protected int layoutId;
    protected String key;
    protected ListView listView;
    /**
     * Keyed by the int index given to setItemData; getValue returns null for an index never set.
     */
    private SparseArray<Object> values = new SparseArray<Object>();

    public BaseCreator() {
        registerDecorators();
    }

    @Override
    public void setBinder(ItemBinder binder) {
        if (binder != null) {
            decorators.add(binder);
        }
    }

    @Override
    public void setItemData(int index, Object value) {
        values.put(index, value);
    }

    protected Object getValue(int index) {
        return values.get(index);
    }

    @Override
    public void setCategory(String key) {
        this.key = key;
    }

    @Override
    public void attachListView(ListView listView) {
        this.listView = listView;
    }

    protected void decorate(View v, Object obj) {
        for (ItemBinder decorator : decorators) {
            decorator.bind(v, obj);
        }
    }

    public void setLayoutId(int id) {
        layoutId = id;
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private void registerDecorators() {
        decoratorMap = new HashMap<String, Class<ItemBinder>>();
        // getClasses returns only public member classes, including inherited ones, so a binder
        // nested as private or package-private is never registered.
        Class[] clazz = this.getClass().getClasses();
        for (int i = 0; i < clazz.length; i++) {
            if (ItemBinder.class.isAssignableFrom(clazz[i])) {
                Class<ItemBinder> c = (Class<ItemBinder>) clazz[i];
                Field[] fields = c.getFields();
                for (Field field : fields) {
                    DecoratorId decoratorId = field.getAnnotation(DecoratorId.class);
                    if (decoratorId != null) {
                        try {
                            // The annotated field is read with a null receiver, so only static
                            // fields yield a key; its toString is the map key, and a later class
                            // with the same key replaces an earlier one.
                            Object key = field.get(null);
                            if (key != null) {
                                String keyStr = key.toString();
                                decoratorMap.put(keyStr, c);
                            }
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    @Override
    public Class<ItemBinder> getBinderClass(String key) {
        // Returns null for a key that no nested binder declared.
        return decoratorMap.get(key);
    }
}
