/*
 * Wraps a COMMANDSSENT message as a device event with a success flag and dispatches it through the
 * generic and then the commands-sent listener callbacks.
 */
package com.sellenia.engine.sdk.impl;

import com.sellenia.common.sdk.EException;
import com.sellenia.common.sdk.EMsg;
import com.sellenia.engine.sdk.event.CommandsSentEvent;
import com.sellenia.engine.sdk.event.IEngineEventListener;

class CommandsSentEventImpl extends DeviceEventImpl implements CommandsSentEvent {
  private final String mSuccess;
  
  CommandsSentEventImpl(EMsg pMsg) throws EException {
    super(pMsg);
    mSuccess = pMsg.get("success", null);
  }

  /**
   * Only the exact string "TRUE" yields true; a missing field, "true" or any other text yields
   * false.
   */
  public boolean getSuccess() {
    return "TRUE".equals(mSuccess);
  }

  protected void callListener(IEngineEventListener pListener) {
    pListener.newEvent(this, getDevice(), null);
    pListener.newCommandsSentEvent(this, getDevice());
  }

  public String toString() {
    return new StringBuffer().append(super.toString())
      .append("[success=").append(mSuccess)
      .append("]")
      .toString();
  }

}
