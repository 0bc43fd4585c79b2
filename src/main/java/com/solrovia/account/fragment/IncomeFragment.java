/*
 * Inflates the shared list layout and gives its list view to an IncomeAdapter, which is built with
 * the activity and the list but not kept by the fragment.
 */
package com.solrovia.account.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.solrovia.account.R;
import com.solrovia.account.adapter.IncomeAdapter;

/** The income tab of the magic beans screen. */
public class IncomeFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching; the framework adds the returned root to the container.
        View root = inflater.inflate(R.layout.account_list_fragment, container, false);
        new IncomeAdapter(getActivity(), (ListView) root.findViewById(R.id.list));
        return root;
    }
}
