/*
 * A ListView that moves its own content with scrollBy when dragged past its top or bottom edge,
 * and slides the content back on release. Dragging up at the bottom beyond refreshOffset arms the
 * footer; releasing then enters REFRESH_LOADING and calls the onRefreshStart hook. Dragging down
 * at the top arms a header, and releasing calls the OnDropDownListener. Callers finish a load with
 * onRefreshEnd, which removes the header and sets the footer state.
 */
package com.galnonia.ssnewsgd.listview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ListView;
import android.widget.TextView;

import com.galnonia.ssnewsgd.R;
import com.galnonia.ssnewsgd.util.Util;

public class Bounce2ListView extends ListView {

	private OnDropDownListener onDropDownListener;
	private boolean move;
	private float initY, y;
	/**
	 * mRefreshState uses these values for the footer, while mDropDownState uses only DISABLED,
	 * NORMAL and PULLING. Both start at 0, REFRESH_DISABLED, until setRefreshState or
	 * setOnDropDownListener enables them.
	 */
	protected static final int REFRESH_NO = -1, REFRESH_DISABLED = 0, REFRESH_NORMAL = 1, REFRESH_PULLING = 2, REFRESH_LOADING = 3;
	public static final int REFRESH_CONTINUE = 4;
	public static final int REFRESH_CONTINUE_NO = 5;

	protected TextView footView;
	protected TextView headView;
	private View downView;
	private int mRefreshState;
	private int mDropDownState;

	public Bounce2ListView(Context c) {
		super(c);
		super.setCacheColorHint(Color.TRANSPARENT);
		final float scale = getContext().getResources().getDisplayMetrics().density;
		// Converts 15dp and 50dp to pixels with rounding; at density 2.0, minOffset is (int)30.5 =
		// 30 and refreshOffset is (int)100.5 = 100. The fields are static, so every constructor
		// overwrites the values all instances share.
		minOffset = (int) (15f * scale + 0.5f);
		refreshOffset = (int) (50f * scale + 0.5f);
	}

	public Bounce2ListView(Context c, AttributeSet attrs) {
		super(c, attrs);
		super.setCacheColorHint(Color.TRANSPARENT);
		final float scale = getContext().getResources().getDisplayMetrics().density;
		minOffset = (int) (15f * scale + 0.5f);
		refreshOffset = (int) (50f * scale + 0.5f);
	}

	public Bounce2ListView(Context c, AttributeSet attrs, int defStyle) {
		super(c, attrs, defStyle);
		super.setCacheColorHint(Color.TRANSPARENT);
		final float scale = getContext().getResources().getDisplayMetrics().density;
		minOffset = (int) (15f * scale + 0.5f);
		refreshOffset = (int) (50f * scale + 0.5f);
	}

	public boolean onTouchEvent(MotionEvent ev) {
		if (getChildCount() == 0) {
			return super.onTouchEvent(ev);
		}
		// The bounce handler runs only at an edge: flag 0 when the first row is flush with the
		// top, flag 1 when the last row is flush with the bottom, or either while move shows that
		// a bounce is under way.
		final View lastView;
		if (getFirstVisiblePosition() == 0) {
			View v = getChildAt(0);
			lastView = getChildAt(getChildCount() - 1);
			if (v.getTop() == 0 || move) {
				return onTouchEvent(ev, 0, lastView);
			}
		} else if (getLastVisiblePosition() == getCount() - 1) {
			lastView = getChildAt(getChildCount() - 1);
			if (lastView.getBottom() == getHeight() || move) {
				return onTouchEvent(ev, 1, lastView);
			}
		} else {
			lastView = null;
		}
		// Away from an edge, lifting the finger clears the drag baseline so that the next move
		// starts fresh.
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			y = 0;
			initY = 0;
		}
		return super.onTouchEvent(ev);
	}

	protected static int minOffset = 15;
	protected static int refreshOffset = 40;

	/**
	 * lastView must be non-null; both calls above pass a child view.
	 */
	public boolean onTouchEvent(MotionEvent ev, int flag, View lastView) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			initY = y = ev.getY();
			// The touched row is made unfocusable for the gesture; a release after a bounce longer
			// than minOffset makes it focusable again.
			int position = pointToPosition((int) ev.getX(), (int) ev.getY());
			downView = getChildAt(position - getFirstVisiblePosition());
			if (downView != null) {
				downView.setFocusable(false);
			}
			break;
		}
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			if (move) {
				move = false;
				animation();
				if (downView != null) {
					// A drag longer than minOffset must not look like a tap, so the row's pressed
					// look and the selector state are cleared.
					if (Math.abs(initY - ev.getY()) > minOffset) {
						downView.setPressed(false);
						getSelector().setState(new int[] {});
						downView.setFocusable(true);
					}
				}
				// Releasing while armed starts the load; a release below the threshold leaves the
				// footer at NORMAL.
				if (mRefreshState == REFRESH_PULLING) {
					setRefreshState(REFRESH_LOADING);
					onRefreshStart();
				}
				// mDropDownState is positive only while setOnDropDownListener holds a non-null
				// listener.
				if (mDropDownState == REFRESH_PULLING) {
					mDropDownState = REFRESH_NORMAL;
					onDropDownListener.OnDropDown();
					if (headView != null) {
						headView.setText("加载中...");
					}
				}
				break;
			} else {
				y = 0;
				initY = 0;
				downView = null;
				break;
			}
		case MotionEvent.ACTION_MOVE: {
			// A y of 0 means there is no baseline yet, since release resets it, so the first move
			// only records one.
			if (y == 0) {
				initY = y = ev.getY();
				break;
			} else {
				final float preY = y;
				final float nowY = ev.getY();
				// deltaY is positive when the finger moves up; e.g. moving from 300 to 280 gives
				// 20, and scrollBy(0, 20) shifts the content up and raises getScrollY.
				final int deltaY = (int) (preY - nowY);
				// A bounce starts or continues when pulling down at the top, pushing up at the
				// bottom, or pushing up at the top while the last row ends above the view's
				// bottom, that is, when the rows do not fill the list.
				if (move || (deltaY < 0 && flag == 0) || (deltaY > 0 && flag == 1) || (deltaY > 0 && flag == 0 && lastView.getBottom() < getHeight())) {
					move = true;
					scrollBy(0, deltaY);
					y = nowY;
					// Any state above REFRESH_DISABLED lets the drag arm the footer once it is
					// scrolled more than refreshOffset past the bottom, and disarm it when brought
					// back.
					if (mRefreshState > REFRESH_DISABLED) {
						if (getScrollY() > refreshOffset) {
							setRefreshState(REFRESH_PULLING);
						} else {
							setRefreshState(REFRESH_NORMAL);
						}
					}
					if (mDropDownState > REFRESH_DISABLED) {
						if (getScrollY() < -refreshOffset) {
							mDropDownState = REFRESH_PULLING;
							// The header is inflated and added only once, then reused by making it
							// visible again.
							if (headView == null) {
								headView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.loading_layout, this, false);
								headView.setText("下拉查看后一天内容");
								headView.setTextColor(0xff242424);
								addHeaderView(headView);
							} else {
								headView.setText("下拉查看后一天内容");
								headView.setVisibility(View.VISIBLE);
							}
						} else {
							mDropDownState = REFRESH_NORMAL;
						}

					}
					// Consuming the move keeps ListView from also scrolling its rows.
					return true;
				}
			}
			break;
		}
		case MotionEvent.ACTION_POINTER_1_DOWN:
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}

	public void animation() {
		// Snaps the scroll back to 0 at once, while the animation draws the content from its old
		// offset and slides it into place over 300 ms; e.g. a scrollY of 120 starts the slide 120
		// px higher.
		final TranslateAnimation am = new TranslateAnimation(0, 0, -getScrollY(), 0);
		am.setDuration(300);
		startAnimation(am);
		scrollTo(0, 0);
	}

	public void setRefreshState(int state) {
		Util.debug("==========state=" + state);
		// DISABLED and CONTINUE remove both the footer and the header and skip the switch; every
		// other state first makes sure a visible footer exists.
		if (state == REFRESH_DISABLED || state == REFRESH_CONTINUE) {
			if (footView != null) {
				removeFooterView(footView);
				footView = null;
			}
			if (headView != null) {
				removeHeaderView(headView);
				headView = null;
			}
			mRefreshState = state;
			return;
		} else if (footView == null) {
			initUpdateView();
		} else {
			footView.setVisibility(View.VISIBLE);
		}
		switch (state) {
		case REFRESH_NO:
		// These drop only the header; the footer stays, showing its previous text.
		case REFRESH_CONTINUE_NO:
			if (headView != null) {
				removeHeaderView(headView);
				headView = null;
			}
			break;
		case REFRESH_NORMAL:
			footView.setText("上拉查看前一天内容");
			Util.debug("getAdapter()==null=" + (getAdapter() == null));
			break;
		case REFRESH_PULLING:
			footView.setText("松开即可加载前一天");
			Util.debug("getAdapter()==null=" + (getAdapter() == null));
			break;
		case REFRESH_LOADING:
			footView.setText("数据加载中...");
			break;
		default:
			break;
		}
		mRefreshState = state;
	}

	public void initUpdateView() {
		footView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.loading_layout, this, false);
		footView.setText("上拉查看前一天内容");
		footView.setTextColor(0xff242424);
		addFooterView(footView);
		mRefreshState = REFRESH_NORMAL;
	}

	/**
	 * Empty hook, called when a release turns PULLING into LOADING; override it to start the load.
	 */
	public void onRefreshStart() {
	}

	/**
	 * Passing REFRESH_DISABLED only clears the pressed row and the header and leaves the footer as
	 * it is; any other state goes through setRefreshState.
	 */
	public void onRefreshEnd(int state) {
		if (downView != null) {
			downView.setFocusable(false);
			downView = null;
		}
		if (headView != null) {
			removeHeaderView(headView);
			headView = null;
		}
		if (state != REFRESH_DISABLED) {
			setRefreshState(state);
		}
	}

	public OnDropDownListener getOnDropDownListener() {
		return onDropDownListener;
	}

	public void setOnDropDownListener(OnDropDownListener onDropDownListener) {
		if (onDropDownListener != null) {
			mDropDownState = REFRESH_NORMAL;
		} else {
			mDropDownState = REFRESH_DISABLED;
		}
		this.onDropDownListener = onDropDownListener;
	}

	public static interface OnDropDownListener {
		abstract void OnDropDown();
	}
}
