/*
 * Display and selection operations that a notification screen exposes to the code driving it.
 */
package app.ui.notify;

public interface NotifyView {
  void hideEmpty();

  boolean isAllChecked();

  void selectAll();

  void refresh();

  void showLoading();

  void showError();

  void clearSelection();
}
