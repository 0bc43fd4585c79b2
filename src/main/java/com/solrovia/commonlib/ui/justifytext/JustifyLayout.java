/*
 * Builds a vertical stack of child views from an HTML string: justified or emoji text paragraphs,
 * still images and GIFs, unordered and ordered lists, and summary boxes. setHtmlText parses the
 * markup with a TagSoup reader that shares one HTMLSchema, hands it to HtmlTextParser, and appends
 * one block per resulting item in document order. How an image loads depends on the stored picture
 * mode and on Wi-Fi, cache and URL checks. Consecutive app-icon items share one horizontal row
 * tracked by iconRowOpen and iconRowLayout, and each other block resets that row. Image URLs and
 * types are gathered as images are added so the full-screen viewer can page through them, and
 * thumbnail taps feed a counter that can offer a dialog for switching the mode.
 */
package com.solrovia.commonlib.ui.justifytext;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrovia.commonlib.AppContext;
import com.solrovia.commonlib.DarkModeUtil;
import com.solrovia.commonlib.R;
import com.solrovia.commonlib.event.AppEvent;
import com.solrovia.commonlib.event.EventBus;
import com.solrovia.commonlib.ui.CenterDialog;
import com.solrovia.commonlib.ui.photoview.GIFViewActivity;
import com.solrovia.commonlib.ui.photoview.PageImageActivity;
import com.solrovia.commonlib.utils.AnalyticsConstants;
import com.solrovia.commonlib.utils.DisplayUtil;
import com.solrovia.commonlib.utils.NetworkUtil;
import com.solrovia.commonlib.utils.PreferenceUtil;
import com.solrovia.commonlib.utils.emoji.EmojiTextView;
import com.solrovia.mobo.sdk.analytics.AnalyticsEventReporter;
import com.solrovia.stats.StatisticsReporter;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.ccil.cowan.tagsoup.HTMLSchema;
import org.ccil.cowan.tagsoup.Parser;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

import pl.droidsonroids.gif.GifImageView;

/**
 * 两端对齐文本、图片、列表的布局
 */
public class JustifyLayout extends LinearLayout {

    /**
     * These values match the item.type codes in setHtmlText's switch; only TYPE_APP_ICON is
     * compared by name, to pick the icon placeholder and the shared icon row.
     */
    public static final int TYPE_PARAGRAPH = 1;
    public static final int TYPE_IMAGE = 2;
    public static final int TYPE_APP_ICON = 3;
    /**
     * The horizontal row that collects app-icon images; it is meaningful only while iconRowOpen is
     * true, and a new row replaces it after any other block.
     */
    private LinearLayout iconRowLayout;

    /**
     * imageUrls and imageTypes are parallel lists: recordImageUrl appends to both in one step and
     * only for a new URL, so index i of imageTypes describes index i of imageUrls.
     */
    private ArrayList<String> imageUrls = new ArrayList<String>();
    private ArrayList<String> imageTypes = new ArrayList<String>();

    /**
     * True while the last appended block is an icon row; every non-icon block sets it to false so
     * the next icon starts a fresh row instead of joining an older one.
     */
    private boolean iconRowOpen = false;
    /**
     * Cleared after the first mode-2 "mobonewslarge" image in this layout, so the large-image tip
     * appears above that image only.
     */
    private boolean showLargeImageTip = true;

    public JustifyLayout(Context context) {
        super(context);
    }

    public JustifyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JustifyLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * MODE_EMOJI renders text with EmojiTextView and gives images zero side margins; any other
     * value takes the JustifyTextView path with 15dp side margins.
     */
    public static int MODE_DEFAULT = 0;
    public static int MODE_EMOJI = 1;

    /**
     * Returns at once on null or empty input; otherwise it appends after any views already present
     * and removes none, so a second call adds its content below the first.
     */
    public void setHtmlText(String html , int mode) {

        if (TextUtils.isEmpty(html)) {
            return;
        }
        try {
            Parser reader = new Parser();
            try {
                // The schema property makes this reader use the shared SchemaHolder instance
                // instead of building its own; the wrapped SAX errors land in the catch of
                // Exception below, so nothing is rendered on that failure.
                reader.setProperty(
                        "http://www.ccil.org/~cowan/tagsoup/properties/schema",
                        SchemaHolder.schema);
            } catch (SAXNotRecognizedException e) {
                throw new RuntimeException(e);
            } catch (SAXNotSupportedException e) {
                throw new RuntimeException(e);
            }

            HtmlTextParser parser = new HtmlTextParser(html,
                    reader);
            List<JustifyItem> infos = parser.parse();

            // Blocks are added in the order the parser returns them; types 2 and 3 both go to
            // addImageBlock, which tells icons apart by item.type, and unknown types are skipped.
            for (int i = 0; i < infos.size(); i++) {
                JustifyItem item = infos.get(i);
                switch (item.type) {

                    case 1:
                        addTextBlock(item , mode);
                        break;

                    case 2:
                        addImageBlock(item , mode);
                        break;
                    case 3:
                        addImageBlock(item , mode);
                        break;

                    case 4:
                        addListBlock(item);
                        break;

                    case 5:
                        addOrderedListBlock(item);
                        break;

                    case 6:
                        addSummaryBlock(item);
                        break;

                    default:
                        break;
                }
            }

        } catch (ParserConfigurationException e1) {
            // Parse or build failures are only printed; any blocks appended before the failure
            // stay in the layout.
            e1.printStackTrace();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * 添加文字内容
     *
     * @param item
     */
    private void addTextBlock(JustifyItem item , int mode) {
        // Closes any open icon row so a later icon does not join a row above this paragraph.
        iconRowOpen = false;
        // 去掉末尾多余的换行符
        String itemText = item.content.toString();
        // Walks back over trailing newlines only: for "abc\n\n" (length 5) lastIndex goes 4, 3, 2
        // and the kept span is "abc"; content made only of newlines ends at -1 and yields an empty
        // span.
        int lastIndex = itemText.length() - 1;
        while (lastIndex >= 0 && itemText.charAt(lastIndex) == '\n') {
            lastIndex--;
        }
        // The span slice keeps styling, so content is expected to be a Spanned for this cast to
        // hold.
        Spanned spannedText = (Spanned) item.content.subSequence(0, lastIndex + 1);

        // The emoji path uses its own text color and no side margins, while the default path
        // indents 15dp on each side.
        if (mode == MODE_EMOJI) {
            final EmojiTextView tv = new EmojiTextView(getContext());
            tv.setText(spannedText);
            tv.setTextColor(getResources().getColor(R.color.common_text_new_color));
            tv.setTextSize(17);
            tv.setTypeface(Typeface.SANS_SERIF);
            tv.setLineSpacing(DisplayUtil.dp2px(8), 1);
            LayoutParams lp = new LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);
            addView(tv, lp);
        } else {
            JustifyTextView tv = new JustifyTextView(getContext());
            tv.setSpanText(spannedText);
            tv.setTextColor(getResources().getColor(R.color.news_custom_content));
            tv.setTextSize(17);
            tv.setTypeface(Typeface.SANS_SERIF);
            tv.setLineSpacing(DisplayUtil.dp2px(8), 1);
            LayoutParams lp = new LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);
            lp.setMargins(DisplayUtil.dp2px(15), 0, DisplayUtil.dp2px(15), 0);
            addView(tv, lp);
        }
    }

    /**
     * 添加ul、li 标签
     *
     * @param item
     */
    private void addListBlock(JustifyItem item) {
        // Each list string inflates one justify_li_layout row into a padded box; a null or empty
        // list still adds the empty box with its 15dp margins.
        iconRowOpen = false;
        LinearLayout llLayout = new LinearLayout(getContext());
        llLayout.setBackgroundResource(R.drawable.justify_ullayout_bg);
        llLayout.setOrientation(LinearLayout.VERTICAL);
        llLayout.setPadding(0, DisplayUtil.dp2px(13), 0, DisplayUtil.dp2px(13));
        List<String> liLayoutList = item.getLiLayoutList();
        if (liLayoutList != null && liLayoutList.size() > 0) {
            for (int i = 0; i < liLayoutList.size(); i++) {
                String itemText = liLayoutList.get(i);
                View liView = View.inflate(AppContext.context, R.layout.justify_li_layout, null);
                JustifyTextView tv = (JustifyTextView) liView.findViewById(R.id.li_layout);
                tv.setText(itemText);
                tv.setLineSpacing(DisplayUtil.dp2px(8), 1);
                tv.setTypeface(Typeface.SANS_SERIF);
                llLayout.addView(liView);
            }
        }

        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(DisplayUtil.dp2px(15), DisplayUtil.dp2px(15), DisplayUtil.dp2px(15), DisplayUtil.dp2px(15));
        addView(llLayout, layoutParams);
    }

    /**
     * 添加有序列表（ol/li）
     *
     * @param item
     */
    private void addOrderedListBlock(JustifyItem item) {
        // Unlike the unordered list, this box has no background or padding and uses 8dp vertical
        // margins.
        iconRowOpen = false;
        LinearLayout llLayout = new LinearLayout(getContext());
        llLayout.setOrientation(LinearLayout.VERTICAL);

        List<String> liLayoutList = item.getLiLayoutList();
        if (liLayoutList != null && liLayoutList.size() > 0) {
            for (int i = 0; i < liLayoutList.size(); i++) {
                String itemText = liLayoutList.get(i);
                View liView = View.inflate(AppContext.context, R.layout.justify_orderly_li_layout, null);
                TextView tvOrderLiText = (TextView) liView.findViewById(R.id.li_orderly);
                // When liStartSerialnumber is an int, the sum is computed before the dot is
                // appended, so a start of 3 labels the rows "3.", "4.", "5.".
                tvOrderLiText.setText(item.liStartSerialnumber + i + ".");
                JustifyTextView tv = (JustifyTextView) liView.findViewById(R.id.li_layout);
                tv.setText(itemText);
                tv.setLineSpacing(DisplayUtil.dp2px(8), 1);
                tv.setTypeface(Typeface.SANS_SERIF);
                llLayout.addView(liView);
            }
        }

        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(DisplayUtil.dp2px(15), DisplayUtil.dp2px(8), DisplayUtil.dp2px(15), DisplayUtil.dp2px(8));
        addView(llLayout, layoutParams);
    }

    /**
     * 添加图片内容
     *
     * @param item
     */
    private void addImageBlock(JustifyItem item , int mode) {
        // The URL is recorded before any view is built, so a tap on any image sees every image
        // added so far in the viewer's list.
        recordImageUrl(item);

        // The GIF path is taken when mDataType is "gif" or when the URL ends in "gif"; everything
        // else becomes a FlexibleImageView.
        if (!TextUtils.isEmpty(item.mDataType)
                && "gif".equals(item.mDataType)
                || item.content.toString().endsWith("gif")) {
            //如果是gif图片的处理
            addGifImage(item , mode);
        } else {
            addFlexibleImage(item , mode);
        }
    }

    /**
     * 添加摘要内容
     *
     * @param item
     */
    private void addSummaryBlock(JustifyItem item) {
        // Summary text goes into the inflated summary_text view with 10dp top and bottom margins.
        iconRowOpen = false;
        View view = View.inflate(AppContext.context,
                R.layout.justify_summary_layout, null);
        JustifyTextView tv = (JustifyTextView)
                view.findViewById(R.id.summary_text);
        tv.setText(item.content);
        LayoutParams lp = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        lp.setMargins(DisplayUtil.dp2px(15), DisplayUtil.dp2px(10), DisplayUtil.dp2px(15), DisplayUtil.dp2px(10));
        addView(view, lp);
    }

    /**
     * gif图片的处理
     */
    public void addGifImage(final JustifyItem item , int mode) {
        // An OutOfMemoryError anywhere while building the GIF view is caught, and in that case
        // this image is left out of the layout.
        try {
            final GifImageView gifView = new GifImageView(getContext());
            int margin;
            if (mode == MODE_EMOJI) {
                margin = 0;
            } else {
                margin = DisplayUtil.dp2px(15);
            }
            // In night mode the GIF view is tinted and the placeholder alpha drops to 125 of 255,
            // dimming it to about half.
            if (DarkModeUtil.isNightMode()) {
                gifView.setColorFilter(AppContext.context
                        .getResources().getColor(R.color.common_discover_image));
            }
            Drawable loadingDrawable = null;
            if (item.type == TYPE_APP_ICON) {
                loadingDrawable = getResources().getDrawable(R.drawable.default_app_icon);
            } else {
                loadingDrawable = getResources().getDrawable(R.drawable.pic_default_topic);
            }
            if (DarkModeUtil.isNightMode()) {
                loadingDrawable.setAlpha(125);
            }
            gifView.setImageDrawable(loadingDrawable);
            // The loader is created for every mode but only started on the immediate path or after
            // the first tap in the thumbnail mode.
            final PictureLoader gifLoader = new PictureLoader(
                    getContext(), gifView, item.content.toString(), item.mWidth);

            // The mode 2 and mode 3 branches are reached only when the URL contains
            // "mobonewsgiflarge", no cache file exists for it and the device is not on Wi-Fi; any
            // other GIF loads at once.
            if (getShowPictureMode() == 1
                    || isGifCached(item.content.toString()) || NetworkUtil.isWifi(getContext())
                    || !item.content.toString().contains("mobonewsgiflarge")) {
                LayoutParams listParams = new LayoutParams(
                        LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT);
                listParams.setMargins(margin, DisplayUtil.dp2px(10), margin, DisplayUtil.dp2px(10));
                // Icons share a row: for items icon, icon, text, icon the first two land in one
                // row and the last starts a second row.
                if (item.type == TYPE_APP_ICON) {
                    if (!iconRowOpen) {
                        iconRowLayout = new LinearLayout(getContext());
                        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                        iconRowLayout.setLayoutParams(layoutParams);
                        iconRowOpen = true;
                        addView(iconRowLayout);
                    }
                    if (iconRowLayout != null) {
                        iconRowLayout.addView(gifView, listParams);
                    }
                } else {
                    iconRowOpen = false;
                    addView(gifView, listParams);
                }
                gifLoader.load();
                gifView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openImageDetail(item);
                    }
                });
            } else if (getShowPictureMode() == 2) { // 智能模式
                // A one-element array lets the anonymous listener record that the hint counter was
                // already bumped for this image.
                final boolean[] clicked = {false};
                FrameLayout.LayoutParams params = null;
                String imageUrl = null;
                final FrameLayout frameLayout = new FrameLayout(getContext());
                frameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                frameLayout.setForegroundGravity(Gravity.CENTER);
                // The gif_label drawable sits centered over the thumbnail until the first tap
                // clears it.
                frameLayout.setForeground(getContext().getResources().getDrawable(R.drawable.gif_label));

                // The thumbnail URL swaps the marker for "mobonewsgifthumb" (both 16 characters)
                // and drops the last three characters: "a/mobonewsgiflarge/x.gif" becomes
                // "a/mobonewsgifthumb/x.jpg".
                if (item.content.toString().contains("mobonewsgiflarge") && item.content.toString()
                        .endsWith("gif")) {
                    // Thumb dimensions come from the item in dp and are converted to pixels for
                    // the fixed view size.
                    int width = DisplayUtil.dp2px(item.getThumbwidth());
                    int height = DisplayUtil.dp2px(item.getThumbheight());

                    params = new FrameLayout.LayoutParams(width, height);
                    imageUrl = item.content.toString().replace("mobonewsgiflarge", "mobonewsgifthumb")
                            .substring(0, item.content.toString().length() - 3) + "jpg";
                } else {
                    imageUrl = item.content.toString();
                    params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                }
                params.setMargins(DisplayUtil.dp2px(15), DisplayUtil.dp2px(10), DisplayUtil.dp2px(15),
                        DisplayUtil.dp2px(10));
                params.gravity = Gravity.CENTER_HORIZONTAL;
                gifView.setLayoutParams(params);

                frameLayout.addView(gifView);
                iconRowOpen = false;
                addView(frameLayout);

                // Only the still thumbnail, or the GIF URL itself when there is no marker, is
                // shown through Universal Image Loader before any tap.
                com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(imageUrl, gifView);

                // The first tap removes the label, starts the full GIF load, reapplies the
                // margins, bumps the hint counter once, and swaps in a listener so later taps open
                // the detail view.
                gifView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        frameLayout.setForeground(null);
                        gifLoader.load();
                        gifLoader.clicked = true;
                        FrameLayout.LayoutParams imageParams = (FrameLayout.LayoutParams) gifView.getLayoutParams();
                        imageParams.setMargins(DisplayUtil.dp2px(15), DisplayUtil.dp2px(10), DisplayUtil.dp2px(15),
                                DisplayUtil.dp2px(10));
                        gifView.setLayoutParams(imageParams);
                        if (!clicked[0]) {
                            clicked[0] = true;
                            countIntelligentModeHint();
                        }
                        gifView.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                openImageDetail(item);
                            }
                        });
                    }
                });
            } else if (getShowPictureMode() == 3) { // 手动点击加载
                // Mode 3 shows only the placeholder; ImageClickListener loads the GIF on the first
                // tap and opens the detail view on later taps.
                LayoutParams listParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                listParams.setMargins(margin, DisplayUtil.dp2px(10), margin, DisplayUtil.dp2px(10));
                iconRowOpen = false;
                addView(gifView, listParams);
                gifView.setOnClickListener(new ImageClickListener(item, gifView));
            }
        } catch (OutOfMemoryError e) {
        }
    }

    /**
     * Follows the same three-way choice as addGifImage, but checks the image loader's disk cache
     * and the "mobonewslarge" marker, and sizes the view from the loaded bitmap.
     */
    public void addFlexibleImage(final JustifyItem item , int mode) {
        final FlexibleImageView imageView = new FlexibleImageView(getContext(), item);
        int margin;
        if (mode == MODE_EMOJI) {
            margin = 0;
        } else {
            margin = DisplayUtil.dp2px(15);
        }
        // Only the view is tinted in night mode; the placeholder drawable keeps its full alpha
        // here.
        if (DarkModeUtil.isNightMode()) {
            imageView.setColorFilter(AppContext.context
                    .getResources().getColor(R.color.common_discover_image));
        }
        Drawable loadingDrawable = null;
        if (item.type == TYPE_APP_ICON) {
            loadingDrawable = getResources().getDrawable(R.drawable.default_app_icon);
        } else {
            loadingDrawable = getResources().getDrawable(R.drawable.pic_default_topic);
        }
        imageView.setImageDrawable(loadingDrawable);
        final String url = item.content.toString();
        // The full image is shown at once in mode 1, on Wi-Fi, when the loader's disk cache
        // already holds a file for this URL, or when the URL is not a "mobonewslarge" one.
        if (getShowPictureMode() == 1 ||
                NetworkUtil.isWifi(getContext()) ||
                com.nostra13.universalimageloader.utils.DiskCacheUtils.findInCache(url, com.nostra13.universalimageloader.core.ImageLoader.getInstance().getDiskCache()) != null
                || !item.content.toString().contains("mobonewslarge")) {
            LayoutParams listParams = new LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            listParams.setMargins(margin, DisplayUtil.dp2px(10), margin, DisplayUtil.dp2px(10));
            if (item.type == TYPE_APP_ICON) {
                if (!iconRowOpen) {
                    iconRowLayout = new LinearLayout(getContext());
                    LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                    iconRowLayout.setLayoutParams(layoutParams);
                    iconRowOpen = true;
                    addView(iconRowLayout);
                }
                if (iconRowLayout != null) {
                    iconRowLayout.addView(imageView, listParams);
                }
            } else {
                iconRowOpen = false;
                addView(imageView, listParams);
            }
            // The view is added to its parent before loading, so loadImageIntoView can read and
            // resize its layout params when the bitmap arrives.
            loadImageIntoView(url, imageView, item);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    openImageDetail(item);
                }
            });
        } else if (getShowPictureMode() == 2) { // 智能模式
            // 只加载缩略图 onclick 加载原图 第二次onclick 打开imagedetail activity
            final boolean[] clicked = {false};
            final LinearLayout linearLayout = new LinearLayout(getContext());
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            LayoutParams params = null;

            // Tapping the tip bumps the hint counter, fires CHANGE_FLEXIBLE_IMAGE, hides the tip
            // and reports an analytics event.
            if (url.contains("mobonewslarge") && showLargeImageTip) {
                final ImageView largeImageTipView = new ImageView(getContext());
                largeImageTipView.setImageResource(R.drawable.show_largeimage_tip);

                LayoutParams tvParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                tvParams.setMargins(DisplayUtil.dp2px(15), DisplayUtil.dp2px(10), DisplayUtil.dp2px(15), DisplayUtil.dp2px(10));
                linearLayout.addView(largeImageTipView, tvParams);
                largeImageTipView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        countIntelligentModeHint();
                        //发送显示原图的广播
                        EventBus.fireEvent(AppEvent.CHANGE_FLEXIBLE_IMAGE);
                        largeImageTipView.setVisibility(GONE);
                        AnalyticsEventReporter.onEvent(getContext(), "101616");
                        StatisticsReporter.onEvent(getContext(), 101616,
                                "101616", 0, 101616,
                                "101616", 0, AnalyticsConstants.channelCode, null);
                    }
                });
                // Set right after the first tip is built so later large images in this layout get
                // none.
                showLargeImageTip = false;
            }
            String imageUrl = null;
            // A "mobonewslarge" URL is shown through its "mobonewsthumb" counterpart at the item's
            // thumb size; other URLs keep their own address and wrap-content size.
            if (url.contains("mobonewslarge")) {
                imageUrl = url.replace("mobonewslarge", "mobonewsthumb");
                params = new LayoutParams(DisplayUtil.dp2px(item.getThumbwidth()), DisplayUtil.dp2px(item.getThumbheight()));
            } else {
                params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                imageUrl = url;
            }
            params.gravity = Gravity.CENTER_HORIZONTAL;
            params.setMargins(DisplayUtil.dp2px(15), DisplayUtil.dp2px(10), DisplayUtil.dp2px(15),
                    DisplayUtil.dp2px(10));
            linearLayout.addView(imageView, params);
            iconRowOpen = false;
            addView(linearLayout);
            com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(imageUrl, imageView);

            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The one-element array keeps state across taps: the first tap loads the
                    // original and bumps the counter, and any later tap opens the detail view.
                    if (!clicked[0]) {
                        clicked[0] = true;
                        loadImageIntoView(url, imageView, item);
                        imageView.originalLoaded = true;
                        countIntelligentModeHint();
                    } else {
                        openImageDetail(item);
                    }
                }
            });
        } else if (getShowPictureMode() == 3) { // 手动点击加载
            LayoutParams listParams = new LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            listParams.setMargins(margin, DisplayUtil.dp2px(10), margin, DisplayUtil.dp2px(10));
            iconRowOpen = false;
            addView(imageView, listParams);
            imageView.setOnClickListener(new ImageClickListener(item, imageView));
        }
    }

    /**
     * The counter is read from preferences; reads 0 to 3 store 1 to 4, a read of 4 shows the
     * dialog and stores 5, and from 5 on nothing changes, so this path shows the dialog once.
     */
    private void countIntelligentModeHint() {
        int count = PreferenceUtil.getInt(getContext(), "switch_intelligent_mode_count", 0);

        if (count == 4) {
            showIntelligentModeDialog(getContext());
        }
        if (count <= 4) {
            PreferenceUtil.putInt(getContext(), "switch_intelligent_mode_count", count + 1);
        }
    }

    /**
     * Both themes inflate the same content view; only the dialog frame layout differs in night
     * mode.
     */
    private void showIntelligentModeDialog(final Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);

        CenterDialog dlg = null;
        View view = null;
        if (DarkModeUtil.isNightMode()) {
            view = inflater.inflate(R.layout.picturemode_intelligent_dialog_content, null);
            dlg = new CenterDialog(context, R.layout.night_picturemode_center_dialog);
        } else {
            view = inflater.inflate(R.layout.picturemode_intelligent_dialog_content, null);
            dlg = new CenterDialog(context, R.layout.picturemode_center_dialog);
        }
        dlg.setView(view);

        // Confirming reports an event, fires CHANGE_FLEXIBLE_IMAGE and stores mode 1, so
        // getShowPictureMode returns 1 for image blocks built after this.
        dlg.setPositiveButton(context.getString(R.string.dialog_tip_ok), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                AnalyticsEventReporter.onEvent(getContext(), "101617");
                StatisticsReporter.onEvent(getContext(), 101617,
                        "101617", 0, 101617,
                        "101617", 0, AnalyticsConstants.channelCode, null);

                EventBus.fireEvent(AppEvent.CHANGE_FLEXIBLE_IMAGE);
                PreferenceUtil.putInt(getContext(), "show_picture_mode", 1);
                dialog.dismiss();
            }
        });

        // Cancelling only reports an event and dismisses; the stored mode stays as it was.
        dlg.setNegativeButton(context.getString(R.string.dialog_tip_cancel), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                AnalyticsEventReporter.onEvent(getContext(), "101618");
                StatisticsReporter.onEvent(getContext(), 101618,
                        "101618", 0, 101618,
                        "101618", 0, AnalyticsConstants.channelCode, null);
                dialog.dismiss();
            }
        });
        dlg.show();
        dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });

    }

    /**
     * The loader draws the bitmap into the view itself; this listener only resizes the view once
     * the bitmap is known.
     */
    private void loadImageIntoView(String url, final ImageView imageView, final JustifyItem item) {
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(url, imageView, new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (loadedImage != null) {
                    // Width starts at screen width minus 30dp; an item width in 1 to 199 replaces
                    // it, and a bitmap width in 1 to 199 replaces both because it is checked last.
                    int maxWidth = DisplayUtil.getScreenWidth(getContext()) - DisplayUtil.dp2px(getContext(), 30);
                    if (item.mWidth > 0 && item.mWidth < 200) {
                        maxWidth = DisplayUtil.dp2px(item.mWidth);
                    }
                    if (loadedImage.getWidth() > 0 && loadedImage.getWidth() < 200) {
                        maxWidth = DisplayUtil.dp2px(loadedImage.getWidth());
                    }
                    // Height keeps the bitmap's aspect ratio: a 500x300 bitmap at maxWidth 1000
                    // gives 1000 / 500 * 300 = 600; a 120x80 bitmap, where dp2px(120) returns 360,
                    // gives 240.
                    int newHeight = (int) ((double) maxWidth
                            / loadedImage.getWidth() * loadedImage.getHeight());
                    BitmapDrawable bd = new BitmapDrawable(loadedImage);
                    if (DarkModeUtil.isNightMode()) {
                        bd.setAlpha(125);
                    }
                    // The view must already have layout params here; each caller adds it to a
                    // parent before starting this load.
                    ViewGroup.LayoutParams listParams = view.getLayoutParams();
                    listParams.width = maxWidth;
                    listParams.height = newHeight;

                    view.setLayoutParams(listParams);

                }
            }
        });
    }

    /**
     * 图片显示模式：1 直接加载，2 智能加载（默认），3 手动点击加载
     */
    public static int getShowPictureMode() {
        // The preference is read on every call with 2 as the default, so a mode change affects
        // only image blocks built afterwards.
        return PreferenceUtil.getInt(AppContext.context,
                "show_picture_mode", 2);
    }

    /**
     * Blank URLs and repeats are skipped, so a repeated URL keeps the type from its first record.
     */
    public void recordImageUrl(JustifyItem item) {
        if (!TextUtils.isEmpty(item.content.toString())) {
            if (!imageUrls.contains(item.content.toString())) {
                imageUrls.add(item.content.toString());
                // With no mDataType, a URL ending in "gif" is stored as "gif" and any other as "";
                // a given mDataType is stored as-is.
                if (TextUtils.isEmpty(item.mDataType) && item.content.toString()
                        .endsWith("gif")) {
                    imageTypes.add("gif");
                } else if (TextUtils.isEmpty(item.mDataType)) {
                    imageTypes.add("");
                } else {
                    imageTypes.add(item.mDataType);
                }
            }
        }
    }

    /**
     * With a click URL, this reports an event and calls the static parseJump(String) of a class
     * looked up by name, and lookup or call failures are only printed; without one it opens
     * PageImageActivity at this URL with the collected lists.
     */
    public void openImageDetail(final JustifyItem item) {
        if (!TextUtils.isEmpty(item.mClickUrl)) {
            try {
                AnalyticsEventReporter.onEvent(AppContext.context, "101612");
                StatisticsReporter.onEvent(AppContext.context,
                        101612,
                        "101612", 0, 101612, "101612", 0, AnalyticsConstants.channelCode, null);
                Class<?> cls = Class.forName("com.solrovia.discover.util.JumpUtil");
                Method method = cls.getDeclaredMethod("parseJump", new
                        Class[]{String.class});
                method.invoke(null, new Object[]{
                        item.mClickUrl});
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        } else {
            // 普通富文本内部图片
            Intent open_intent = new Intent(AppContext.context,
                    PageImageActivity.class);
            open_intent.putExtra("IMG_URL", item.content.toString());
            open_intent.putStringArrayListExtra("IMG_LIST", imageUrls);
            open_intent.putStringArrayListExtra("IMG_TYPE_LIST", imageTypes);
            // setPackage limits the intent to this app, and FLAG_ACTIVITY_NEW_TASK is needed
            // because the activity is started from the application context, not from an Activity.
            open_intent.setPackage(AppContext.context.getPackageName());
            open_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppContext.context.startActivity(open_intent);
        }

    }

    /**
     * Starts GIFViewActivity for one URL under the same package and new-task rules as
     * openImageDetail.
     */
    public void openGifViewer(String url) {
        Intent intent = new Intent(AppContext.context,
                GIFViewActivity.class);
        intent.putExtra("load_url", url);
        intent.setPackage(AppContext.context.getPackageName());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppContext.context.startActivity(intent);
    }

    public boolean isGifCached(String imgurl) {
        boolean isCheched = false;
        StringBuffer newsImgBuffer = new StringBuffer();
        String cachekeykeyStr = null;
        String[] imgarray = imgurl.split("/");
        // split always returns at least one element, so the key is always built; an empty URL
        // gives just "newDetailData_gif".
        if (imgarray != null && imgarray.length > 0) {
            for (int i = 0; i < imgarray.length; i++) {
                newsImgBuffer.append(imgarray[i]);
            }
            cachekeykeyStr = "newDetailData_gif" + newsImgBuffer.toString();
        }
        // The key names a file inside the cache directory, where PictureLoader saves the GIF.
        File file = new File(getContext().getCacheDir(), cachekeykeyStr);
        if (file.exists()) {
            isCheched = true;
        }
        return isCheched;
    }

    /**
     * The nested holder creates the HTMLSchema on first access, the first parse, and every later
     * parse reuses that single instance; JVM class initialization makes that creation happen once.
     */
    private static class SchemaHolder {
        private final static HTMLSchema schema = new HTMLSchema();
    }

    /**
     * Used in mode 3: the first tap starts the load and disables the listener, and every later tap
     * opens the detail view.
     */
    class ImageClickListener implements OnClickListener {
        boolean enabled = true;
        ImageView imageView;
        JustifyItem item;

        public ImageClickListener(JustifyItem item, ImageView imageView) {
            this.item = item;
            this.imageView = imageView;
        }

        @Override
        public void onClick(View v) {
            if (enabled) {
                // Uses the GIF loader only when the tapped view really is a GifImageView and the
                // item counts as a GIF by the same test as addImageBlock.
                if (v instanceof GifImageView && (!TextUtils.isEmpty(item.mDataType)
                        && "gif".equals(item.mDataType)
                        || item.content.toString().endsWith("gif"))) {
                    GifImageView gifView = (GifImageView) v;
                    PictureLoader l = new PictureLoader(
                            getContext(), gifView, item.content.toString(), item.mWidth);
                    l.load();
                } else {
                    loadImageIntoView(item.content.toString(), imageView, item);

                    // Alongside loadImageIntoView, this second request sets the drawable directly
                    // and sizes with a 20dp margin, ignoring the bitmap's own width.
                    com.nostra13.universalimageloader.core.ImageLoader.getInstance().loadImage(item.content.toString(), new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            if (loadedImage != null) {
                                int maxWidth = DisplayUtil.getScreenWidth(getContext())
                                        - DisplayUtil.dp2px(getContext(), 20);
                                if (item.mWidth > 0 && item.mWidth < 200) {
                                    maxWidth = DisplayUtil.dp2px(item.mWidth);
                                }
                                // For a 1080px screen where dp2px(20) returns 60, maxWidth is
                                // 1020, and a 510x340 bitmap gets height 1020 / 510 * 340 = 680.
                                int newHeight = (int) ((double) maxWidth
                                        / loadedImage.getWidth()
                                        * loadedImage.getHeight());

                                BitmapDrawable bd = new BitmapDrawable(loadedImage);
                                if (DarkModeUtil.isNightMode()) {
                                    bd.setAlpha(125);
                                }
                                imageView.getLayoutParams().width = maxWidth;
                                imageView.getLayoutParams().height = newHeight;

                                imageView.setImageDrawable(bd);
                            }
                        }
                    });
                }
                // Cleared whatever the load outcome, so a second tap opens the detail view even if
                // the first load failed.
                enabled = false;
            } else {
                openImageDetail(item);
            }
        }
    }
}
