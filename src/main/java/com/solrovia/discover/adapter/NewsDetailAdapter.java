/*
 * Shows an article's comments in a RecyclerView; setCommentList replaces the rows. A row whose
 * comment has no nickname gets the empty layout, and every other row gets the full comment layout.
 * Each row's clickable area is tagged with its CommentBean and shares the single click listener
 * given to the constructor, so the listener reads the tapped comment from the view's tag. Full
 * rows show the avatar, nickname, time, emoji-converted text, the up count and the replies, one
 * per line.
 */
package com.solrovia.discover.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.solrovia.commonlib.utils.emoji.EmojiHelper;
import com.solrovia.discover.R;
import com.solrovia.discover.bean.CommentBean;
import com.solrovia.discover.bean.NewsBean;
import com.solrovia.discover.bean.ReplyBean;

import java.util.ArrayList;
import java.util.List;

/** The comment rows under an article, each with its replies; a comment without a nickname stands for "no comments yet". */
public class NewsDetailAdapter extends RecyclerView.Adapter<NewsDetailAdapter.CommentHolder> {
    /**
     * The two view types: a normal comment and the "no comments yet" placeholder.
     */
    private static final int TYPE_COMMENT = 0;
    private static final int TYPE_EMPTY = 1;
    private final Activity activity;
    private final View.OnClickListener clickListener;
    private final List<CommentBean> comments = new ArrayList<>();

    public NewsDetailAdapter(Activity activity, NewsBean newsBean, View.OnClickListener clickListener) {
        this.activity = activity;
        this.clickListener = clickListener;
    }

    public void setCommentList(List<CommentBean> list) {
        // The items are copied into the adapter's own list, so later changes to the caller's list
        // do not show until the next call.
        comments.clear();
        comments.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // The nickname alone decides the layout: an empty or null one means the placeholder row.
        return TextUtils.isEmpty(comments.get(position).nickname) ? TYPE_EMPTY : TYPE_COMMENT;
    }

    @Override
    public CommentHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_EMPTY ? R.layout.news_comment_empty_item : R.layout.news_comment_item;
        return new CommentHolder(LayoutInflater.from(activity).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(CommentHolder holder, int position) {
        CommentBean bean = comments.get(position);
        // The clickable view depends on the layout: rly_comment in the empty one, rly_layout in
        // the full one. Both carry the bean as their tag.
        View row = holder.itemView.findViewById(getItemViewType(position) == TYPE_EMPTY ? R.id.rly_comment : R.id.rly_layout);
        row.setTag(bean);
        row.setOnClickListener(clickListener);
        // When the layout has no comment_nickname view, the holder's fields are null, so binding
        // ends after the click wiring.
        if (holder.nickname == null) {
            return;
        }
        holder.nickname.setText(bean.nickname);
        holder.time.setText(bean.time);
        holder.content.setText(EmojiHelper.convert(bean.comment));
        holder.up.setText(String.valueOf(bean.up));
        StringBuilder replies = new StringBuilder();
        // Replies are joined with a line break between them, each as nickname, the divider string,
        // then the converted text; e.g. two replies make two lines, and no replies leaves the text
        // empty and the view gone.
        for (ReplyBean reply : bean.replies) {
            replies.append(replies.length() > 0 ? "\n" : "").append(reply.nickname)
                    .append(activity.getString(R.string.joke_wonderful_reply_diver)).append(EmojiHelper.convert(reply.comment));
        }
        holder.replies.setText(replies);
        holder.replies.setVisibility(replies.length() > 0 ? View.VISIBLE : View.GONE);
        // The default avatar is set first so a recycled holder never shows the previous
        // commenter's picture; a profile image is loaded only when profile is non-empty.
        holder.avatar.setImageResource(R.drawable.default_my_image);
        if (!TextUtils.isEmpty(bean.profile)) {
            ImageLoader.getInstance().displayImage(bean.profile, holder.avatar);
        }
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }

    static class CommentHolder extends RecyclerView.ViewHolder {
        final ImageView avatar;
        final TextView nickname;
        final TextView time;
        final TextView content;
        final TextView up;
        final TextView replies;

        CommentHolder(View view) {
            // Each view is looked up once per holder, not on every bind.
            super(view);
            avatar = (ImageView) view.findViewById(R.id.comment_avatar);
            nickname = (TextView) view.findViewById(R.id.comment_nickname);
            time = (TextView) view.findViewById(R.id.comment_time);
            content = (TextView) view.findViewById(R.id.comment_content);
            up = (TextView) view.findViewById(R.id.comment_up);
            replies = (TextView) view.findViewById(R.id.comment_replies);
        }
    }
}
