/*
 * Feeds NewsFragment's comment list into its list view. Rows are inflated once in createView with
 * a CommentViewHolder as the tag, and bindView reuses that holder to fill the author line, the
 * HTML content and the formatted time. Count and items are read straight from the fragment's live
 * comments list, so changes show only after the fragment refreshes the view.
 */
package com.zenlanor.fz.shouyouhelper.ui.news;

import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenlanor.fz.shouyouhelper.R;
import com.zenlanor.fz.shouyouhelper.model.CommentModel;
import com.zenlanor.fz.shouyouhelper.ui.AAdapterFragment$ABaseAdapter;
import com.zenlanor.fz.shouyouhelper.util.ToolUtil;

public class NewsFragment$CommentAdapter extends AAdapterFragment$ABaseAdapter {

    public NewsFragment$CommentAdapter(NewsFragment newsFragment)
    {
    	super(newsFragment);
        // Typed as NewsFragment so the comments list and context can be reached without casts.
        fragment = newsFragment;
    }

    @Override
    protected final View createView(ViewGroup parent) {
        // Inflated without a parent, so the row root's layout params are not resolved against the
        // list.
        View view = LayoutInflater.from(fragment.context).inflate(R.layout.news_comment_item, null);
        CommentViewHolder holder = new CommentViewHolder(this);
        holder.usernameView = (TextView)view.findViewById(R.id.news_comment_username);
        holder.timeView = (TextView)view.findViewById(R.id.news_comment_time);
        holder.contentView = (TextView)view.findViewById(R.id.news_comment_content);
        view.setTag(holder);
        return view;
    }

    @Override
    protected final void bindView(int position, View view, Object item) {
        CommentViewHolder holder = (CommentViewHolder)view.getTag();
        CommentModel comment = (CommentModel)item;
        int floor = comment.getFloor();
        String author = comment.getAuthor();
        // Produces "<floor><floor label> <from label><author>". Only the author part is coloured,
        // starting where the author text begins at the end of the string.
        String floorText = floor+fragment.context.getResources().getString((R.string.news_comment_floor))+" "+ fragment.context.getResources().getString((R.string.news_comment_from))+author;
        // Measured from the end, so it works whatever the label lengths are; e.g. author "Tom" in
        // a 12-character string gives authorStart 9 and a span over 9 to 12.
        int authorStart=floorText.length()-author.length();
        SpannableStringBuilder usernameText = SpannableStringBuilder.valueOf(floorText);
        usernameText.setSpan(new ForegroundColorSpan(fragment.getResources().getColor(R.color.news_comment_item_author)), authorStart, authorStart+author.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.usernameView.setText(usernameText);
        holder.contentView.setText(Html.fromHtml(comment.getContent()));
        // The date is in seconds and is widened to long before the multiply, so values such as
        // 1400000000 become milliseconds without int overflow.
        String timestamp = ToolUtil.formatTime((long)comment.getDate() * 1000L, "yyyy-MM-dd HH:mm");
        holder.timeView.setText(timestamp);
    }

    @Override
    public int getCount() {
        // Positions passed to getItem are expected in 0..size-1 of this same list.
        return fragment.comments.size();
    }

    @Override
    public Object getItem(int position) {
        return fragment.comments.get(position);
    }
    
     final NewsFragment fragment;
}
