/*
 * Collects audit log items and sends them to the server as one XML AuditLog document through a
 * background "logAudit" post. Adding an item flushes at once, so pending items are normally sent
 * as soon as they arrive.
 */
package epic.mychart.android.library.general;

import epic.mychart.android.library.utilities.CustomAsyncTask;
import epic.mychart.android.library.utilities.DateUtil;
import epic.mychart.android.library.utilities.XmlUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AuditLogQueue {

  public final ArrayList<AuditLogItem> items = new ArrayList<>();

  /**
   * Copies the pending items before clearing, so the caller gets a list that later adds or clears
   * can't change.
   */
  public List<AuditLogItem> drainItems() {
    List<AuditLogItem> oldItems = new ArrayList<>(items);
    items.clear();
    return oldItems;
  }

  public void addItem(AuditLogItem item) {
    items.add(item);
    flushToServer();
  }

  public void flushToServer() {
    // An empty queue makes no request; otherwise every pending item goes out in one document,
    // posted with no progress dialog, and the list is emptied once the post is issued.
    if (getItemCount() > 0) {
      String xml = buildLogXml();
      CustomAsyncTask<?> task = new CustomAsyncTask<>(null);
      task.setShowDialog(false);
      task.postSimple("logAudit", xml);
      items.clear();
    }
  }

  public final String buildLogXml() {
    StringBuilder builder = new StringBuilder(
        XmlUtils.openTagWithNamespace("AuditLog", CustomAsyncTask.Namespace.MyChart_2010_Service)
    );
    builder.append(XmlUtils.openTag("Logs"));
    for (AuditLogItem item : items) {
      builder.append(item.serialize());
    }
    builder.append(XmlUtils.closeTag("Logs"));
    // The TimeStamp is the moment the document is built, in the server date format.
    builder.append(XmlUtils.buildSimpleElement("TimeStamp", DateUtil.formatDateOfType(
        null,
        new Date(),
        DateUtil.DateFormatType.SERVER
    )));
    builder.append(XmlUtils.closeTag("AuditLog"));
    return builder.toString();
  }

  public int getItemCount() {
    return items.size();
  }
}
