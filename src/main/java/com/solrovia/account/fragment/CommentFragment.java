/*
 * Inflates the shared list layout and hands its list view to a CommentAdapter together with this
 * fragment and a listener; when a page of replies arrives, the listener passes that page's
 * new-reply count to the hosting message activity. onReplyClick opens the article a reply belongs
 * to in the news detail screen.
 */
package com.solrovia.account.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.solrovia.account.R;
import com.solrovia.account.activity.AccountMessageActivity;
import com.solrovia.account.adapter.CommentAdapter;
import com.solrovia.account.model.CommentInfo;
import com.solrovia.account.model.CommentItem;
import com.solrovia.commonlib.ImplicitStatic;

/** The comments tab of the message center: replies to the user's comments. */
public class CommentFragment extends Fragment {

    /** Told when a page of replies arrived. */
    public interface CommentListener {
        void onCommentInfoLoaded(CommentInfo info);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.account_list_fragment, container, false);
        new CommentAdapter(getActivity(), (ListView) root.findViewById(R.id.list), null, this, new CommentListener() {
            @Override
            public void onCommentInfoLoaded(CommentInfo info) {
                // Hosts other than AccountMessageActivity are skipped, so the fragment can sit in
                // another activity without a cast failure.
                if (getActivity() instanceof AccountMessageActivity) {
                    ((AccountMessageActivity) getActivity()).updateUnreadCount(info.newCount, 2);
                }
            }
        });
        return root;
    }

    /** Opens the commented article, where the user can answer the reply. */
    public void onReplyClick(CommentItem item, boolean reply) {
        Intent intent = ImplicitStatic.getNewsDetailPlusActivityIntent();
        intent.putExtra("articleid", item.articleid);
        intent.putExtra("resourcetype", item.resourceType);
        intent.putExtra("fromWay", 1);
        // Limiting the implicit intent to this app's package keeps it from being taken by another
        // app.
        intent.setPackage(getActivity().getPackageName());
        startActivity(intent);
    }
}
