/*
 * Supplies the game rows on the topic screen. createView inflates a row and stores a
 * TopicGameViewHolder of its widgets as the view's tag. bindView reads that tag back to fill in
 * the name, category, formatted size, reason text, star score and icon. Rows come from the
 * fragment's current topic, so the adapter shows nothing until the fragment has received data.
 * Icons come from the fragment's api bitmap cache when present; otherwise a placeholder is shown
 * and a load keyed by the picture value is requested with the fragment as the one to notify.
 */
package com.zenlanor.fz.shouyouhelper.ui.topic;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlanor.fz.shouyouhelper.R;
import com.zenlanor.fz.shouyouhelper.model.GameModel;
import com.zenlanor.fz.shouyouhelper.taskmark.KeyedTaskMark;
import com.zenlanor.fz.shouyouhelper.ui.AListViewFragment$ADownloadAdapter;
import com.zenlanor.fz.shouyouhelper.ui.widget.DownloadStateButton;
import com.zenlanor.fz.shouyouhelper.ui.widget.SpecifyDownloadButton;
import com.zenlanor.fz.shouyouhelper.ui.widget.StarView;
import com.zenlanor.fz.shouyouhelper.util.ToolUtil;

final class TopicGameAdapter extends AListViewFragment$ADownloadAdapter {
	final TopicGameFragment fragment;
	
	TopicGameAdapter(TopicGameFragment fragment) {
		super(fragment);
		this.fragment = fragment;
	}
	
	@Override
    protected final View createView(ViewGroup parent) {
        // Inflating with a null parent means the layout params on the row's XML root are not
        // applied.
        View view = LayoutInflater.from(fragment.context).inflate(R.layout.topic_game_item, null);

        TopicGameViewHolder holder = new TopicGameViewHolder(fragment);
        holder.icon = (ImageView) view.findViewById(R.id.topic_game_icon);
        holder.nameText = (TextView) view.findViewById(R.id.topic_game_name);
        holder.typeText = (TextView) view.findViewById(R.id.topic_game_type);
        holder.sizeText = (TextView) view.findViewById(R.id.topic_game_size);
        holder.contentText = (TextView) view.findViewById(R.id.topic_game_content);
        holder.starView = (StarView) view.findViewById(R.id.topic_game_start);
        holder.downloadButton = (SpecifyDownloadButton) view.findViewById(R.id.topic_game_download_btn);
        // 初始化星级
        holder.starView.resetBackground();
        
        // The tag is the only link from a row to its holder. findDownloadButton and bindView both
        // cast getTag(), so they expect views made here.
        view.setTag(holder);
        return view;
    }
	
	@Override
	protected final DownloadStateButton findDownloadButton(View itemView) {
		TopicGameViewHolder viewHolder = (TopicGameViewHolder) itemView.getTag();
		// Registers this adapter as the button's click listener each time the button is looked up,
		// before handing the button to the base class.
		viewHolder.downloadButton.setOnClickListener(this);
		return viewHolder.downloadButton;
	}
	
	@Override
	protected final void bindView(int position, View itemView, Object item) {
		TopicGameViewHolder holder = (TopicGameViewHolder) itemView.getTag();
        GameModel model = (GameModel) item;
        holder.nameText.setText(model.getGameName());
        holder.typeText.setText(model.getCategoryName());
        holder.sizeText.setText(ToolUtil.formatSize(model.getGameSize()));
        // Two tab characters indent the first line of the reason text, as the header does for the
        // topic content.
        holder.contentText.setText("\t\t" + model.getReason());
        
		// 显示评分
		holder.starView.setScore(model.getScoreLevel());
		
		Bitmap cacheBitmap = fragment.api.getBitmap(model.getPic());
		// On a cache miss the row shows the placeholder and a load starts, with the fragment
		// passed as the callback rather than this row.
		if(null == cacheBitmap) {
			holder.icon.setImageResource(R.drawable.default_loading_icon);
			fragment.api.loadImage(new KeyedTaskMark(model.getPic()), fragment);
		} else {
			holder.icon.setImageBitmap(cacheBitmap);
		}
	}
	
	@Override
	public final int getCount() {
        // There are zero rows while topic is null, that is, before onTaskData has stored a result.
        return (fragment.topic != null) ? fragment.topic.getItems().size() : 0;
    }
	
	@Override
	public final Object getItem(int position) {
        // Returns null before any data exists.
        return (fragment.topic != null) ? fragment.topic.getItems().get(position) : null;
    }
}
