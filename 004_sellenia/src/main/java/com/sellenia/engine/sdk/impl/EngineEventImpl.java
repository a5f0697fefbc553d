/*
 * Base for listener-facing engine events: reads the rule id, event time and message type common to
 * every event. Subclasses override callListener to choose which callbacks an event triggers.
 */
package com.sellenia.engine.sdk.impl;

import com.sellenia.common.sdk.EException;
import com.sellenia.common.sdk.EMsg;
import com.sellenia.engine.sdk.event.EngineEvent;
import com.sellenia.engine.sdk.event.IEngineEventListener;

class EngineEventImpl implements EngineEvent {

  private final long mRuleId;
  private final long mEventTime;
  private final String mEventType;

  EngineEventImpl(EMsg pMsg) throws EException {
    // These are read without a default, so a message lacking ruleid or eventtime fails
    // construction instead of yielding an event.
    mRuleId = pMsg.getLong("ruleid").longValue();
    mEventTime = pMsg.getLong("eventtime").longValue();
    mEventType = pMsg.getMsgType();
  }
  
  public long getEventTime() {
    return mEventTime;
  }

  public String getEventType() {
    return mEventType;
  }

  public long getRuleId() {
    return mRuleId;
  }

  /**
   * Sends only the generic callback with a null device; subclasses override this to pass their
   * device and add a specific callback.
   */
  protected void callListener(IEngineEventListener pListener) {
    pListener.newEvent(this, null, null);
  }

  public String toString() {
    return new StringBuffer()
      .append("Rule ").append(mRuleId)
      .append(": event=").append(mEventType)
      .append(" timestamp=").append(mEventTime)
      .toString();
  }
}
