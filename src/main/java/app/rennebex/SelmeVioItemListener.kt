/*
 * Callbacks for selection and detail clicks in grouped scan results, keyed by group and child
 * position.
 */
package app.rennebex

interface SelmeVioItemListener {
  public abstract fun onMoreClicked(groupPosition: Int): Unit

  public abstract fun onChildChecked(groupPosition: Int, childPosition: Int, isSelected: Boolean): Unit

  public abstract fun onGroupChecked(groupPosition: Int, isSelected: Boolean, count: Int): Unit
}
