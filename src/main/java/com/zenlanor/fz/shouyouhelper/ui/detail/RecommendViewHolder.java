/*
 * Holds the views of one recommendation row. createView fills them once so that bindView and
 * onClick can reach them later without looking them up again.
 */
package com.zenlanor.fz.shouyouhelper.ui.detail;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlanor.fz.shouyouhelper.ui.widget.RecomDownloadButton;

final class RecommendViewHolder {
	public ImageView bgImage;
	
	public LinearLayout loadingLayout;
	
	/** 推荐内容区域 */
	public RelativeLayout contentLayout;
	
	/** 推荐dorp按键 */
	public ImageButton dropButton;
	
	/** 游戏名称 */
	public TextView titleView;

	/** 游戏推荐内容 */
	public TextView contentView;
	
	/** 前往详情周 */
	public TextView gameDetailView;
	
	/** 游戏下载按键 */
	public RecomDownloadButton downloadButton;

	final RecommendListFragment fragment;
	
	
	private RecommendViewHolder(RecommendListFragment fragment) {
		super();
		this.fragment = fragment;
	}
	
	/**
	 * The byte argument is ignored; it only makes this constructor visible in the package while
	 * the other stays private.
	 */
	RecommendViewHolder(RecommendListFragment fragment, byte unused) {
		this(fragment);
	}
}
