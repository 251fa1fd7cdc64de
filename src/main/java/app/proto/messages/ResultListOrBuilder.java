// Read side of ValueList and its Builder (written from their callers): the list of values.
package app.proto.messages;

import java.util.List;

import com.google.protobuf.MessageLiteOrBuilder;

public interface ResultListOrBuilder extends MessageLiteOrBuilder {
  List<Value> getResultList();
}
