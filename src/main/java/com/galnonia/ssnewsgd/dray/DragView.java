/*
 * Lays out two three-column grids of category tiles inside two RelativeLayout children, one for
 * subscribed and one for unsubscribed categories, placing each tile through margins computed from
 * its cell. Each grid keeps an ordered list of cell positions, where entry i is always row i/3,
 * column i%3, plus a map from position to the tile shown there. Moving, adding and removing tiles
 * shifts tiles along that list and rewrites the map. Tapping a tile's button moves its category to
 * the other grid, and in edit mode subscribed tiles can be dragged to a new cell. Both init
 * methods must have run before any button tap, since every handler touches both grids' state.
 */
package com.galnonia.ssnewsgd.dray;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.galnonia.ssnewsgd.R;
import com.galnonia.ssnewsgd.bean.Category;
import com.galnonia.ssnewsgd.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DragView extends LinearLayout {
	
	/**
	 * Container for subscribed tiles, positioned only through their margins; editSubscription
	 * casts every child to SubscriptionUnitView.
	 */
	private RelativeLayout drag_layout;
	private RelativeLayout unsubscription_layout;
	
	/**
	 * Edit mode shows tile buttons, enables dragging, and is handed to tiles created later.
	 */
	private boolean edit = false;
	
	private static final int COLUMN = 3;
	/**
	 * Cell positions of the subscribed grid in index order; mappingPosition returns these exact
	 * instances, which are the keys of dragViewsMap.
	 */
	private List<Position> positions;
	private Map<Position, SubscriptionUnitView> dragViewsMap;
	/**
	 * unit_count is the subscribed tile count; row_width and column_height are one cell's width
	 * and height in pixels.
	 */
	private int unit_count, row_width, column_height;
	/**
	 * Row count of the subscribed grid, rounded up; static, so one value is shared by every
	 * DragView instance. It feeds bottom margins, touch clamping and containerHeight.
	 */
	private static int ROW;
	/**
	 * Screen width and the subscribed grid's pixel height; a dragged tile is clamped inside these
	 * bounds.
	 */
	private int containerWidth, containerHeight;

	private static final int SUBSCRIPTION_TYPE = 1;
	private static final int UNSUBSCRIPTION_TYPE = 2;
	/**
	 * Unsubscribed grid's positions, following the same row i/3, column i%3 rule as positions.
	 */
	private List<Position> unsubscriptionPositions;
	private Map<Position, UnsubscriptionUnitView> unDragViewsMap;
	
	private DisplayMetrics dm;
	
	public DragView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		drag_layout = (RelativeLayout)findViewById(R.id.relativeLayout_scenes);
		unsubscription_layout = (RelativeLayout)findViewById(R.id.unsubscription_scenes);
		dm = getResources().getDisplayMetrics();
	}

	public boolean isEdit() {
		return edit;
	}

	public void setEdit(boolean edit) {
		this.edit = edit;
	}
	
	/**
	 * Flips edit mode and passes it to every tile of both grids, so each tile updates its own
	 * buttons.
	 */
	public void editSubscription() {
		if (edit) {
			edit = false;
		} else {
			edit = true;
		}
		for (int i = 0; i < drag_layout.getChildCount(); i++) {
			SubscriptionUnitView unitView = (SubscriptionUnitView)drag_layout.getChildAt(i);
			unitView.setEdit(edit);
		}
		for (int i = 0; i < unsubscription_layout.getChildCount(); i++) {
			UnsubscriptionUnitView unitView = (UnsubscriptionUnitView) unsubscription_layout.getChildAt(i);
			unitView.setEdit(edit);
		}
	}
	
	/**
	 * Places each stored tile of one grid; a null view makes locateView fetch the tile from the
	 * map and add it to the layout.
	 */
	private void locateViews(int type) {
		if (type == SUBSCRIPTION_TYPE) {
			for (Position pos : positions) {
				locateView(type, null, pos);
			}
		} else {
			for (Position pos : unsubscriptionPositions) {
				locateView(type, null, pos);
			}
		}
	}
	
	/**
	 * Rebuilds the subscribed grid: clears old tiles, sizes cells, creates one tile per category
	 * with a cut handler, places them all, then installs the drag listener.
	 */
	public void initDragViews(ArrayList<Category> categorys) {
		if (drag_layout.getChildCount() > 0) {
			drag_layout.removeAllViews();
		}
		this.positions = new ArrayList<Position>();
		this.dragViewsMap = new HashMap<Position, SubscriptionUnitView>();
		unit_count = categorys.size();
		DisplayMetrics dm = this.getResources().getDisplayMetrics();
		this.containerWidth = dm.widthPixels;
		// Rows are the tile count divided by three, rounded up: 7 tiles give 2 remainder 1, so ROW
		// is 3.
		if (unit_count % COLUMN == 0) {
			ROW = unit_count / COLUMN;
		} else {
			ROW = unit_count / COLUMN + 1;
		}
		this.row_width = containerWidth / COLUMN;
		// Cell height is 75 dp in pixels: at densityDpi 320 this is 75 × 320 / 160 = 150.
		this.column_height = (int)(75 *(dm.densityDpi / (double)DisplayMetrics.DENSITY_DEFAULT));
		this.containerHeight = column_height * ROW;
		drag_layout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		
		Log.i("test", "this.containerWidth = " + containerWidth);
		Log.i("test", "this.containerHeight = " + containerHeight);
		Log.i("test", "this.row_width = " + row_width);
		Log.i("test", "this.column_height = " + column_height);
		
		// Tile i goes to row i/3, column i%3; tile 4 lands at row 1, column 1.
		for (int i = 0; i < unit_count; i++) {
			Category category = categorys.get(i);
			int row = i / COLUMN;
			int clmn = i % COLUMN;
			Position pos = new Position(row, clmn);
			SubscriptionUnitView unit_layout = 
					(SubscriptionUnitView)((LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.dray_subscription_unit_layout, null);
			unit_layout.setCurIndex(i);
			unit_layout.setCategory(category);
			Button button = (Button)unit_layout.findViewById(R.id.button_cut);
			button.setTag(unit_layout);
			button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					SubscriptionUnitView unitView = (SubscriptionUnitView) v.getTag();
					Category category = unitView.getCategory();
					
					// The cut category is appended to the unsubscribed grid at its next free cell,
					// so 5 existing entries give row 1, column 2. The map entry is put before
					// locateView because a freshly inflated tile has no layout params, so
					// locateView reads it back from the map and adds it to the layout.
					int row = unsubscriptionPositions.size() / COLUMN;
					int clmn = unsubscriptionPositions.size() % COLUMN;
					Position pos = new Position(row, clmn);
					UnsubscriptionUnitView unsubscriptionView = getUnsubscriptionUnitView(category, pos);
					unsubscriptionPositions.add(pos);
					unDragViewsMap.put(pos, unsubscriptionView);
					
					locateView(UNSUBSCRIPTION_TYPE, unsubscriptionView, pos);
					
					// categories with sub-lists are moved to the end of that group at the front
					if (category.getL2List() != null && category.getL2List().size() > 0) {
						// Counts unsubscribed tiles whose category has a sub-list, including the
						// one just added, so the count is at least 1. The target is cell count −
						// 1, so a count of 2 gives row 0, column 1, and move shifts the tiles in
						// between one cell forward.
						int jingpinContent = 0;
						for (Map.Entry<Position, UnsubscriptionUnitView> entry : unDragViewsMap.entrySet()) {
							if (entry.getValue().getCategory().getL2List() != null 
									&& entry.getValue().getCategory().getL2List().size() > 0) {
								jingpinContent = jingpinContent + 1;
							}
						}
						
						int jingpinRow = (jingpinContent - 1) / COLUMN;
						int jingpinClmn = (jingpinContent - 1) % COLUMN;
						Position toPos = new Position(jingpinRow, jingpinClmn);
						move(UNSUBSCRIPTION_TYPE, unsubscriptionView, pos, toPos);
					}
					
					// curIndex equals the tile's list index because locateView keeps it as row × 3
					// + column. Each later tile shifts one cell back with its map entry rewritten,
					// then the last position is dropped and the row count and height recomputed.
					int index = unitView.getCurIndex();
					View removedView = dragViewsMap.remove(positions.get(index));
					for (int i = index + 1; i < positions.size(); i++) {
						SubscriptionUnitView moving_view = dragViewsMap.get(positions.get(i));
						locateView(SUBSCRIPTION_TYPE, moving_view, positions.get(i - 1));
						dragViewsMap.put(positions.get(i - 1), moving_view);
					}
					positions.remove(positions.size() - 1);
					drag_layout.removeView(removedView);
					unit_count = positions.size();
					if (unit_count % COLUMN == 0) {
						ROW = unit_count / COLUMN;
					} else {
						ROW = unit_count / COLUMN + 1;
					}
					containerHeight = column_height * ROW;
				}
			});
			positions.add(pos);
			Util.debug("put " + unit_layout.toString() + " in the dragViewsMap with the position : " + pos.toString());
			dragViewsMap.put(pos, unit_layout);
		}
		locateViews(SUBSCRIPTION_TYPE);
		// Drag handling, active only in edit mode; its fields keep the dragged tile, its starting
		// cell and the last pointer point between events.
		drag_layout.setOnTouchListener(new OnTouchListener() {
			SubscriptionUnitView unit_layout = null;
			Position originPos = Position.getEmptyPosition();
			int lastX, lastY;
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (!edit) {
					return false;
				}
				int action = event.getAction();
				Util.debug("Touch:" + action);
				if (action == MotionEvent.ACTION_DOWN) {
					Util.debug("MotionEvent.ACTION_DOWN");
					lastX = (int) event.getX();
					lastY = (int) event.getY();
					// The touched cell is resolved to the stored Position instance; null means an
					// empty cell in a partly filled last row, and the gesture is declined.
					originPos = getTouchPos(lastX, lastY);
					if (originPos == null) {
						return false;
					}
					Util.debug("根据坐标获取position:" + originPos.toString());
					originPos = mappingPosition(SUBSCRIPTION_TYPE, originPos);
					if (originPos == null) {
						return false;
					}
					Util.debug("映射position:" + originPos.toString());
					unit_layout = dragViewsMap.get(originPos);
					// the first unit is fixed and cannot be dragged
					if (originPos.getClmn() == 0 && originPos.getRow() == 0) {
						return false;
					}
					// Asks ancestors not to intercept the rest of the gesture, so a scrolling
					// parent does not take the moves.
					requestDisallowInterceptTouchEvent(true);
					Util.debug("lastX = " + lastX + " lastY = " + lastY);
				} else if (action == MotionEvent.ACTION_MOVE) {
					// Guards against a DOWN that found no tile.
					if (originPos == null) return true;
					Util.debug("MotionEvent.ACTION_MOVE");
					// The tile follows the pointer by the delta since the last event and is
					// clamped into the container: a left of −10 becomes 0, with right set to left
					// plus the tile width. layout() sets its bounds directly, leaving its margins
					// unchanged until move() places it.
					int dx = (int) event.getX() - lastX;
					int dy = (int) event.getY() - lastY;
					Util.debug("dx = " + dx + " dy = " + dy);
					int left = unit_layout.getLeft() + dx;
					int top = unit_layout.getTop() + dy;
					int right = unit_layout.getRight() + dx;
					int bottom = unit_layout.getBottom() + dy;
					if (left < 0) {
						left = 0;
						right = left + unit_layout.getWidth();
					}
					if (right > containerWidth) {
						right = containerWidth;
						left = right - unit_layout.getWidth();
					}
					if (top < 0) {
						top = 0;
						bottom = top + unit_layout.getHeight();
					}
					if (bottom > containerHeight) {
						bottom = containerHeight;
						top = bottom - unit_layout.getHeight();
					}
					unit_layout.layout(left, top, right, bottom);
					Util.debug("position：" + left + ", " + top + ", " + right + ", " + bottom);
					lastX = (int) event.getX();
					lastY = (int) event.getY();
				} else if (action == MotionEvent.ACTION_UP) {
					if (originPos == null) return true;
					// The drop cell comes from the last recorded pointer point; dropping on the
					// fixed first cell puts the tile back at its starting cell.
					Position pos = getTouchPos(lastX, lastY);
					if (pos.getClmn() == 0 && pos.getRow() == 0) {
						locateView(SUBSCRIPTION_TYPE, unit_layout, originPos);
						return false;
					}
					move(SUBSCRIPTION_TYPE, unit_layout, originPos, pos);
					return true;
				}
				return true;
			}
		});
	}
	
	/**
	 * Rebuilds the unsubscribed grid the same way, with an add handler on each tile; no touch
	 * listener is installed, so these tiles are not dragged.
	 */
	public void initUnSubscriptionViews(ArrayList<Category> categorys) {
		if (unsubscription_layout.getChildCount() > 0) {
			unsubscription_layout.removeAllViews();
		}
		unsubscriptionPositions = new ArrayList<Position>();
		unDragViewsMap = new HashMap<Position, UnsubscriptionUnitView>();
		unsubscription_layout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		
		for (int i = 0; i < categorys.size(); i++) {
			Category category = categorys.get(i);
			int row = i / COLUMN;
			int clmn = i % COLUMN;
			Position pos = new Position(row, clmn);
			UnsubscriptionUnitView unit_layout = 
					(UnsubscriptionUnitView)((LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.dray_unsubscription_unit_layout, null);
			unit_layout.setCategory(category);
			unit_layout.setCurIndex(i);
			Button button = (Button)unit_layout.findViewById(R.id.button_add);
			button.setTag(unit_layout);
			button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					UnsubscriptionUnitView unitView = (UnsubscriptionUnitView) v.getTag();
					Category category = unitView.getCategory();
					// The category is appended to the subscribed grid at its next cell, and ROW
					// and containerHeight are recomputed so drags can reach a new row. The tile
					// then leaves the unsubscribed grid as later tiles shift one cell back.
					int row = positions.size() / COLUMN;
					int clmn = positions.size() % COLUMN;
					Position pos = new Position(row, clmn);
					SubscriptionUnitView subscriptionView = getSubscriptiong(category, pos);
					positions.add(pos);
					dragViewsMap.put(pos, subscriptionView);
					
					locateView(SUBSCRIPTION_TYPE, subscriptionView, pos);
					unit_count = positions.size();
					if (unit_count % COLUMN == 0) {
						ROW = unit_count / COLUMN;
					} else {
						ROW = unit_count / COLUMN + 1;
					}
					containerHeight = column_height * ROW;
					
					int index = unitView.getCurIndex();
					View removedView = unDragViewsMap.remove(unsubscriptionPositions.get(index));
					for (int i = index + 1; i < unsubscriptionPositions.size(); i++) {
						UnsubscriptionUnitView moving_view = unDragViewsMap.get(unsubscriptionPositions.get(i));
						locateView(UNSUBSCRIPTION_TYPE, moving_view, unsubscriptionPositions.get(i - 1));
						unDragViewsMap.put(unsubscriptionPositions.get(i - 1), moving_view);
					}
					unsubscriptionPositions.remove(unsubscriptionPositions.size() - 1);
					unsubscription_layout.removeView(removedView);
				}
			});
			unsubscriptionPositions.add(pos);
			unDragViewsMap.put(pos, unit_layout);
		}
		locateViews(UNSUBSCRIPTION_TYPE);
	}
	
	/**
	 * Builds a subscribed tile for a category coming from the other grid, with the same cut
	 * handler as in initDragViews. Its curIndex starts as the child count and is overwritten by
	 * locateView; the button's visibility follows the current edit mode, so a tile added during
	 * editing shows it at once.
	 */
	public SubscriptionUnitView getSubscriptiong(Category category, Position position) {
		SubscriptionUnitView unit_layout = 
				(SubscriptionUnitView)((LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.dray_subscription_unit_layout, null);
		unit_layout.setCurIndex(drag_layout.getChildCount());
		unit_layout.setCategory(category);
		unit_layout.setEdit(edit);
		
		Button button = (Button)unit_layout.findViewById(R.id.button_cut);
		button.setTag(unit_layout);
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SubscriptionUnitView unitView = (SubscriptionUnitView) v.getTag();
				Category category = unitView.getCategory();
				
				int row = unsubscriptionPositions.size() / COLUMN;
				int clmn = unsubscriptionPositions.size() % COLUMN;
				Position pos = new Position(row, clmn);
				UnsubscriptionUnitView unsubscriptionView = getUnsubscriptionUnitView(category, pos);
				unsubscriptionPositions.add(pos);
				unDragViewsMap.put(pos, unsubscriptionView);
				
				locateView(UNSUBSCRIPTION_TYPE, unsubscriptionView, pos);
				
				// categories with sub-lists are moved to the end of that group at the front
				if (category.getL2List() != null && category.getL2List().size() > 0) {
					int jingpinContent = 0;
					for (Map.Entry<Position, UnsubscriptionUnitView> entry : unDragViewsMap.entrySet()) {
						if (entry.getValue().getCategory().getL2List() != null 
								&& entry.getValue().getCategory().getL2List().size() > 0) {
							jingpinContent = jingpinContent + 1;
						}
					}
					
					int jingpinRow = (jingpinContent - 1) / COLUMN;
					int jingpinClmn = (jingpinContent - 1) % COLUMN;
					Position toPos = new Position(jingpinRow, jingpinClmn);
					move(UNSUBSCRIPTION_TYPE, unsubscriptionView, pos, toPos);
				}
				
				int index = unitView.getCurIndex();
				View removedView = dragViewsMap.remove(positions.get(index));
				for (int i = index + 1; i < positions.size(); i++) {
					SubscriptionUnitView moving_view = dragViewsMap.get(positions.get(i));
					locateView(SUBSCRIPTION_TYPE, moving_view, positions.get(i - 1));
					dragViewsMap.put(positions.get(i - 1), moving_view);
				}
				positions.remove(positions.size() - 1);
				drag_layout.removeView(removedView);
				unit_count = positions.size();
				if (unit_count % COLUMN == 0) {
					ROW = unit_count / COLUMN;
				} else {
					ROW = unit_count / COLUMN + 1;
				}
				containerHeight = column_height * ROW;
			}
		});
		
		if (edit) {
			button.setVisibility(View.VISIBLE);
		} else {
			button.setVisibility(View.GONE);
		}
		
		return unit_layout;
	}
	
	/**
	 * Builds an unsubscribed tile with the same add handler as in initUnSubscriptionViews,
	 * matching the current edit mode.
	 */
	public UnsubscriptionUnitView getUnsubscriptionUnitView(Category category, Position position) {
		UnsubscriptionUnitView unit_layout = 
				(UnsubscriptionUnitView)((LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.dray_unsubscription_unit_layout, null);
		unit_layout.setCurIndex(unsubscription_layout.getChildCount());
		unit_layout.setCategory(category);
		unit_layout.setEdit(edit);

		Button button = (Button)unit_layout.findViewById(R.id.button_add);
		button.setTag(unit_layout);
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				UnsubscriptionUnitView unitView = (UnsubscriptionUnitView) v.getTag();
				Category category = unitView.getCategory();
				int row = positions.size() / COLUMN;
				int clmn = positions.size() % COLUMN;
				Position pos = new Position(row, clmn);
				SubscriptionUnitView subscriptionView = getSubscriptiong(category, pos);
				positions.add(pos);
				dragViewsMap.put(pos, subscriptionView);
				
				locateView(SUBSCRIPTION_TYPE, subscriptionView, pos);
				unit_count = positions.size();
				if (unit_count % COLUMN == 0) {
					ROW = unit_count / COLUMN;
				} else {
					ROW = unit_count / COLUMN + 1;
				}
				containerHeight = column_height * ROW;
				
				int index = unitView.getCurIndex();
				View removedView = unDragViewsMap.remove(unsubscriptionPositions.get(index));
				for (int i = index + 1; i < unsubscriptionPositions.size(); i++) {
					UnsubscriptionUnitView moving_view = unDragViewsMap.get(unsubscriptionPositions.get(i));
					locateView(UNSUBSCRIPTION_TYPE, moving_view, unsubscriptionPositions.get(i - 1));
					unDragViewsMap.put(unsubscriptionPositions.get(i - 1), moving_view);
				}
				unsubscriptionPositions.remove(unsubscriptionPositions.size() - 1);
				unsubscription_layout.removeView(removedView);
			}
		});
		
		if (edit) {
			button.setVisibility(View.VISIBLE);
		} else {
			button.setVisibility(View.GONE);
		}
		
		return unit_layout;
	}
	
	/**
	 * Collects subscribed categories in child order, which is the order tiles were added to the
	 * layout rather than grid order; the grid order is carried by each category's sortId, set here
	 * from its tile's curIndex. The categories are changed in place, and an empty list comes back
	 * when the container was not found.
	 */
	public ArrayList<Category> getSubscriptionCategory() {
		ArrayList<Category> categoryList = new ArrayList<Category>();
		if (drag_layout != null) {
			for (int i = 0; i < drag_layout.getChildCount(); i++) {
				if (drag_layout.getChildAt(i) instanceof SubscriptionUnitView) {
					SubscriptionUnitView mSubscriptionUnitView = (SubscriptionUnitView)drag_layout.getChildAt(i);
					Category c = mSubscriptionUnitView.getCategory();
					c.setSortId(mSubscriptionUnitView.getCurIndex());
					categoryList.add(c);
				}
			}
		} else {
			return categoryList;
		}
		return categoryList;
	}
	
	/**
	 * Turns a pixel point into a cell by dividing by the cell size, clamping the row to the last
	 * row and the column to 2: with 360 × 150 cells and ROW 3, point (800, 500) gives row 3
	 * clamped to 2, column 2. The cell may still be empty, so callers pass it through
	 * mappingPosition.
	 */
	private Position getTouchPos(int touchX, int touchY) {
		Util.debug(touchX + "," + touchY);
		Util.debug(row_width + "," + column_height);
		int pos_row = touchY / column_height;
		int pos_clmn = touchX / row_width;
		if (pos_row >= ROW - 1) {
			pos_row = ROW - 1;
		}
		if (pos_clmn >= 2) {
			pos_clmn = 2;
		}
		Util.debug("获取的行：" + pos_row + ",获取的列" + pos_clmn);
		return new Position(pos_row, pos_clmn);
	}
	
	/**
	 * Moves a tile from fromPos to toPos within one grid, shifting the tiles in between by one
	 * cell; an empty target cell sends the tile back to fromPos.
	 */
	private void move(int type, View fromView, Position fromPos, Position toPos) {
		if (type == SUBSCRIPTION_TYPE) {
			
			Util.debug("move().....topos : " + toPos.toString());
			Position position = mappingPosition(type, toPos);
			if (position != null) {
				int from_index = -1, to_index = -1;
				// List indices are found by comparing row and column, not by identity.
				for (int i = 0; i < positions.size(); i++) {
					Position pos = positions.get(i);
					if (pos.getRow() == fromPos.getRow() && pos.getClmn() == fromPos.getClmn()) {
						from_index = i;
					}
					if (pos.getRow() == position.getRow() && pos.getClmn() == position.getClmn()) {
						to_index = i;
					}
				}
				// Moving backward, say from index 5 to 2, tiles 4, 3 and 2 shift to 5, 4 and 3,
				// walking downward so each map slot is overwritten only after its tile was read.
				// Moving forward shifts tiles one back, walking upward. When both indices match,
				// the loop is empty and the tile snaps to its own cell.
				if (to_index < from_index) {
					for (int i = from_index - 1; i >= to_index; i--) {
						SubscriptionUnitView moving_view = dragViewsMap.get(positions.get(i));
						locateView(type, moving_view, positions.get(i + 1));
						dragViewsMap.put(positions.get(i + 1), moving_view);
					}
					locateView(type, fromView, position);
					dragViewsMap.put(position, (SubscriptionUnitView)fromView);
				} else {
					for (int i = from_index + 1; i <= to_index; i++) {
						SubscriptionUnitView moving_view = dragViewsMap.get(positions.get(i));
						locateView(type, moving_view, positions.get(i - 1));
						dragViewsMap.put(positions.get(i - 1), moving_view);
					}
					locateView(type, fromView, position);
					dragViewsMap.put(position, (SubscriptionUnitView)fromView);
				}
			} else {
				locateView(type, fromView, fromPos);
			}
		} else {
			// Same shifting over the unsubscribed grid's list and map.
			Position position = mappingPosition(type, toPos);
			if (position != null) {
				int from_index = -1, to_index = -1;
				for (int i = 0; i < unsubscriptionPositions.size(); i++) {
					Position pos = unsubscriptionPositions.get(i);
					if (pos.getRow() == fromPos.getRow() && pos.getClmn() == fromPos.getClmn()) {
						from_index = i;
					}
					if (pos.getRow() == position.getRow() && pos.getClmn() == position.getClmn()) {
						to_index = i;
					}
				}
				if (to_index < from_index) {
					for (int i = from_index - 1; i >= to_index; i--) {
						UnsubscriptionUnitView moving_view = unDragViewsMap.get(unsubscriptionPositions.get(i));
						locateView(type, moving_view, unsubscriptionPositions.get(i + 1));
						unDragViewsMap.put(unsubscriptionPositions.get(i + 1), moving_view);
					}
					locateView(type, fromView, position);
					unDragViewsMap.put(position, (UnsubscriptionUnitView)fromView);
				} else {
					for (int i = from_index + 1; i <= to_index; i++) {
						UnsubscriptionUnitView moving_view = unDragViewsMap.get(unsubscriptionPositions.get(i));
						locateView(type, moving_view, unsubscriptionPositions.get(i - 1));
						unDragViewsMap.put(unsubscriptionPositions.get(i - 1), moving_view);
					}
					locateView(type, fromView, position);
					unDragViewsMap.put(position, (UnsubscriptionUnitView)fromView);
				}
			} else {
				locateView(type, fromView, fromPos);
			}
		}
	}
	
	/**
	 * Returns the stored Position with the same row and column, which is the key object used in
	 * that grid's map, or null when the cell holds no tile.
	 */
	private Position mappingPosition(int type, Position position) {
		if (type == SUBSCRIPTION_TYPE) {
			for (Position pos : positions) {
				if (pos.getRow() == position.getRow() && pos.getClmn() == position.getClmn()) {
					Util.debug("返回的行：" + pos.getRow() + "返回的列：" + pos.getClmn());
					return pos;
				}
			}
		} else {
			for (Position pos : unsubscriptionPositions) {
				if (pos.getRow() == position.getRow() && pos.getClmn() == position.getClmn()) {
					return pos;
				}
			}
		}
		return null;
	}
	
	/**
	 * Places a tile through RelativeLayout margins: left = column × row_width, right = (2 −
	 * column) × row_width, top = row × column_height, bottom = (ROW − row − 1) × column_height.
	 * With 360 px columns, column 1 gets 360 on both sides. A null view, or one without layout
	 * params, is taken from the map, given new cell-sized params and added to the layout, so the
	 * map must hold it first.
	 */
	private void locateView(int type, View view, Position pos) {
		if (type == SUBSCRIPTION_TYPE) {
			Util.debug("locatView()..." + pos.toString());
			boolean isInit = false;
			RelativeLayout.LayoutParams layout_params;
			if (view == null || (view != null && view.getLayoutParams() == null)) {
				isInit = true;
				view = dragViewsMap.get(pos);
				layout_params = new RelativeLayout.LayoutParams(row_width, column_height);
			} else {
				layout_params = (RelativeLayout.LayoutParams)view.getLayoutParams();
			}
			int left_margin = pos.getClmn() * row_width;
			int right_margin = (COLUMN - pos.getClmn() - 1) * row_width;
			int top_margin = pos.getRow() * column_height;
			// ROW is derived from the subscribed count.
			int bottom_margin = (ROW - pos.getRow() - 1) * column_height;
			Util.debug("left_margin = " + left_margin);
			Util.debug("top_margin = " + top_margin);
			layout_params.setMargins(left_margin, top_margin, right_margin, bottom_margin);
			view.setLayoutParams(layout_params);
			if(view instanceof SubscriptionUnitView) {
				// curIndex is kept as row × 3 + column, the list index the button handlers rely
				// on.
				int curIndex = pos.getRow() * COLUMN + pos.getClmn();
				((SubscriptionUnitView) view).setCurIndex(curIndex);
			}
			// Only newly placed tiles are added; repositioned ones already belong to the layout.
			if (isInit) {
				drag_layout.addView(view);
			}
		} else {
			boolean isInit = false;
			RelativeLayout.LayoutParams layout_params;
			if (view == null || (view != null && view.getLayoutParams() == null)) {
				isInit = true;
				view = unDragViewsMap.get(pos);
				layout_params = new RelativeLayout.LayoutParams(row_width, column_height);
			} else {
				layout_params = (RelativeLayout.LayoutParams)view.getLayoutParams();
			}
			// Same margins for the unsubscribed grid, whose row count is the rounded-up ceiling of
			// its entry count: 4 entries give (4 + 2) / 3 = 2 rows.
			int left_margin = pos.getClmn() * row_width;
			int right_margin = (COLUMN - pos.getClmn() - 1) * row_width;
			int top_margin = pos.getRow() * column_height;
			// 未订阅格子按自己的行数算，不用订阅的ROW
			int bottom_margin = ((unsubscriptionPositions.size() + COLUMN - 1) / COLUMN - pos.getRow() - 1) * column_height;
			Util.debug("left_margin = " + left_margin);
			Util.debug("top_margin = " + top_margin);
			layout_params.setMargins(left_margin, top_margin, right_margin, bottom_margin);
			view.setLayoutParams(layout_params);
			if(view instanceof UnsubscriptionUnitView) {
				int curIndex = pos.getRow() * COLUMN + pos.getClmn();
				((UnsubscriptionUnitView) view).setCurIndex(curIndex);
			}
			if (isInit) {
				unsubscription_layout.addView(view);
			}
		}
	}
}
