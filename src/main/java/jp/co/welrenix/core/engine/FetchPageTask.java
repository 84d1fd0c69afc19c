/*
 * Starts a background DownloadTask for its URL; the outcome arrives later through the controller's
 * fetchStatus.
 */
package jp.co.welrenix.core.engine;

class FetchPageTask extends Task
{
  final WebController owner;
  String url;

  FetchPageTask(WebController issuer, String aUrl)
  {
    owner = issuer;
    url = aUrl;
  }

  @Override
  public boolean run()
  {
    new DownloadTask(this).execute(url);
    
    return true;
  }
}
