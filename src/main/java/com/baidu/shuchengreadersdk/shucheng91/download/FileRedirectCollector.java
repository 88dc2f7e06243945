/*
 * Redirect listener that appends each redirect url to a StringBuilder, in arrival order and with
 * nothing between them, so the completion listener can pass the text on as the success message.
 */
package com.baidu.shuchengreadersdk.shucheng91.download;

import com.baidu.shuchengreadersdk.netprotocol.netengine.MessageHandler;

/**
 * Appends redirect URLs back to back with no separator; FileCompleteListener passes the result as
 * the success message.
 */
class FileRedirectCollector
  implements MessageHandler.OnReDirectListener
{
  final HttpDownloader owner;
  final StringBuilder builder;

  FileRedirectCollector(HttpDownloader owner, StringBuilder builder)
  {
    this.owner = owner;
    this.builder = builder;
  }

  @Override
  public void onRedirect(int sessionKey, String redirectUrl)
  {
    // Runs once per redirect; with no redirect the builder stays empty, and the success message is
    // then an empty string.
    this.builder.append(redirectUrl);
  }
}
