/*
 * Appends each redirect URL reported for a byte fetch to the builder shared with
 * DataCompleteListener, which passes the text to onSuccess. The URLs are joined with no separator.
 */
package com.baidu.shuchengreadersdk.shucheng91.download;

import com.baidu.shuchengreadersdk.netprotocol.netengine.MessageHandler;

class RedirectCollector
  implements MessageHandler.OnReDirectListener
{
  final HttpDownloader owner;
  final StringBuilder builder;

  RedirectCollector(HttpDownloader owner, StringBuilder builder)
  {
    this.owner = owner;
    this.builder = builder;
  }

  @Override
  public void onRedirect(int sessionKey, String redirectUrl)
  {
    this.builder.append(redirectUrl);
  }
}
