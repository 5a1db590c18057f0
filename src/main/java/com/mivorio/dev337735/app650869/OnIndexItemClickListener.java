/*
 * Lets the index report a tapped cell by its adapter position alone.
 */
package com.mivorio.dev337735.app650869;

/** Told the adapter position of a tapped index cell. */
public interface OnIndexItemClickListener {
	void onIndexItemClick(int position);
}
