/*
 * Subclasses AsyncQueryHandler for a given ContentResolver and overrides none of its behavior.
 */
package n1.p.query;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;

public class QueryHandler extends AsyncQueryHandler {

  public QueryHandler(ContentResolver cr) {
    super(cr);
  }
}
