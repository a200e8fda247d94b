package com.minevan.bubbles.skeleton.wallpapers;

import android.content.Context;
import android.widget.Toast;

public class Googleplay_1603305213_9c50038adf {
public void runIntent(Context context){
Context appContext = context.getApplicationContext();
String marketLink = appContext.getResources().getString(R.string.Googleplay_1603305213_9c50038adf_sublink);
if (MarketHelper.isAmazonMarket()) {
String marketId = MarketHelper.extractAppId(marketLink);
// An empty app id shows the "unable to open" toast instead of opening a link.
if (marketId.length() > 0) {
MarketHelper.openMarketLink(context, "amzn://apps/" + marketId, "http://www.amazon.com/gp/mas/dl/" + marketId);
}
else {
Toast.makeText(context, R.string.unable_to_open_market_link, Toast.LENGTH_SHORT).show();
}
} else if (MarketHelper.isAlternateMarket()) {
String alternateLink = MarketHelper.getAlternateMarketLink(context, marketLink);
// A null or empty alternate link opens nothing and shows no message.
if ((alternateLink != null && !alternateLink.equals(""))) {
MarketHelper.openMarketLink(context, alternateLink, alternateLink);
}
}
else {
String webLink = "";
// The prefix picks the web path: "details?" and "developer?" links go under the apps path, "dev?"
// links under the apps path over https, and anything else directly under the store path.
if (marketLink.startsWith("details?") || marketLink.startsWith("developer?")) {
webLink = "http://play.google.com/store/apps/" + marketLink;
} else if (marketLink.startsWith("dev?")) {
webLink = "https://play.google.com/store/apps/" + marketLink;
} else {
webLink = "http://play.google.com/store/" + marketLink;
}
MarketHelper.openMarketLink(context, "market://" + marketLink, webLink);
}
}
}
