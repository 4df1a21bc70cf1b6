/*
 * Star rating bar inflated from global_star. setScore splits the width between a left part and a
 * right part by layout weight, and resetBackground swaps the empty star image for a white one.
 */
package com.zenlanor.fz.shouyouhelper.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenlanor.fz.shouyouhelper.R;

/**
 * 星星视图
 */
public class StarView extends LinearLayout
{
	private View leftStar;
	private View rightStar;
	private ImageView emptyStar;
	private ImageView fullStar;

	public StarView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.global_star, this);
		leftStar = findViewById(R.id.global_star_left);
		rightStar = findViewById(R.id.global_star_right);
		emptyStar = (ImageView) findViewById(R.id.empty_star);
		fullStar = (ImageView) findViewById(R.id.full_star);
	}

	public StarView(Context context)
	{
		this(context, null);
	}

	/**
	 * 按百分比分配左右两部分的权重
	 */
	public final void setScore(int score)
	{
		if (score > 0)
		{
			leftStar.setVisibility(View.VISIBLE);
			// The weights add up to 100, so the score acts as a percentage: a score of 70 gives
			// the left part 70 and the right part 30.
			LayoutParams leftParams = (LayoutParams) leftStar.getLayoutParams();
			LayoutParams rightParams = (LayoutParams) rightStar.getLayoutParams();
			leftParams.weight = score;
			rightParams.weight = 100 - score;
			leftStar.setLayoutParams(leftParams);
			rightStar.setLayoutParams(rightParams);
		}
		else
		{
			// A zero or negative score hides the left part and leaves the right part's weight as
			// it was.
			leftStar.setVisibility(View.GONE);
		}
	}

	/**
	 * 空星背景设为白色星星图片
	 */
	public final void resetBackground()
	{
		emptyStar.setBackgroundResource(R.drawable.i_global_star_white);
	}
}
