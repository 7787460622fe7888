/*
 * Holds a row and column pair plus a movable flag, with -1 in both coordinates marking an empty
 * position.
 */
package com.galnonia.ssnewsgd.dray;

/**
 * 用来描述一个位置。 使用row和clmn表示行与列。
 */
public class Position {

	// 是否可以移动
	private boolean isMove = true;

	private int row;
	private int clmn;

	/**
	 * Defaults to (-1, -1), the same value getEmptyPosition returns, while isMove still starts as
	 * true.
	 */
	public Position() {
		row = -1;
		clmn = -1;
	}

	public Position(int row, int clmn) {
		this.row = row;
		this.clmn = clmn;
	}

	public boolean isMove() {
		return isMove;
	}

	public void setMove(boolean isMove) {
		this.isMove = isMove;
	}

	public int getRow() {
		return row;
	}

	public void setRow(int row) {
		this.row = row;
	}

	public int getClmn() {
		return clmn;
	}

	public void setClmn(int clmn) {
		this.clmn = clmn;
	}

	public static Position getEmptyPosition() {
		return new Position(-1, -1);
	}

	@Override
	public String toString() {
		return "pos -> (" + row + " , " + clmn + ")";
	}

}
