/*
 * Tests interstitial ads under Robolectric. After the game authenticates on a device with a set
 * ANDROID_ID, it waits for the ad provider factory's private providers map to fill. Ads are then
 * requested either through the public showInterstitialAd or directly through createAd with a
 * listener. Helpers find the shown ad among the layer's direct children, take its ImageView
 * children as image and close control, and poll the server's impression and click counters. Other
 * tests swap the parameters document to check that malformed ones give no ad, and read the
 * operation handler's thread pool to know when an ad reply has been fully handled.
 */
package com.peldelix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;
import android.widget.ImageView;

import com.peldelix.sdk.UI.Layer;
import com.peldelix.sdk.UI.content.InterstitialAd;
import com.peldelix.sdk.ads.Ad;
import com.peldelix.sdk.ads.AdProvider;
import com.peldelix.sdk.ads.AdProviderFactory;
import com.peldelix.sdk.operation.OperationHandler;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class InterstitialAdTest extends SdkTestCase {

  static InterstitialAd shownAd() {
    Layer layer = Layer.getInstance();
    // Only the layer's direct children are checked; returns null when no ad is attached.
    for (int i = 0; i < layer.getChildCount(); i++) {
      if (layer.getChildAt(i) instanceof InterstitialAd) return (InterstitialAd) layer.getChildAt(i);
    }
    return null;
  }

  /** The ad's image and its close control, in that order. */
  static List<ImageView> imagesOf(InterstitialAd ad) {
    List<ImageView> images = new ArrayList<ImageView>();
    for (int i = 0; i < ad.getChildCount(); i++) {
      // Non-image children are skipped, so indexes count ImageViews only, in child order.
      if (ad.getChildAt(i) instanceof ImageView) images.add((ImageView) ad.getChildAt(i));
    }
    return images;
  }

  /** Authenticates the game on a device with an id and waits until its ads summary has configured the ad network. */
  void startGameWithAds(String game) throws Exception {
    Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
    startGame(game, "key-" + game);
    // providers is private, so it is read by reflection; a non-empty map is taken as the sign that
    // the ad network is configured.
    final Field providers = AdProviderFactory.class.getDeclaredField("providers");
    providers.setAccessible(true);
    await("the ad network configured", new Callable<Boolean>() {
      public Boolean call() throws Exception {
        return !((Map<?, ?>) providers.get(AdProviderFactory.getInstance())).isEmpty();
      }
    });
  }

  /** Shows an ad and waits until its image is shown and its impression counted. */
  InterstitialAd showAd() throws Exception {
    // The count is captured before the call, so exactly one new impression is expected; the
    // drawable check waits for the image itself, not just the view.
    final int impressions = server.getImpressionCount();
    peldelix.showInterstitialAd();
    await("the ad shown and its impression counted", new Callable<Boolean>() {
      public Boolean call() {
        return shownAd() != null && imagesOf(shownAd()).get(0).getDrawable() != null
            && server.getImpressionCount() == impressions + 1;
      }
    });
    return shownAd();
  }

  static Callable<Boolean> removed(final InterstitialAd ad) {
    return new Callable<Boolean>() {
      public Boolean call() {
        // An ad counts as closed once it is detached from its parent.
        return ad.getParent() == null;
      }
    };
  }

  /** Asks for an ad as showInterstitialAd does; the list gets what the listener is handed, an ad or null. */
  static List<Ad> requestAd() {
    // The list starts empty and gains one element when the listener fires; callers poll it with
    // answered().
    final List<Ad> answer = new ArrayList<Ad>();
    AdProviderFactory.getInstance().createAd(RuntimeEnvironment.getApplication(), new AdProvider.AdCreatedListener() {
      public void onAdCreated(Ad ad) {
        answer.add(ad);
      }
    });
    return answer;
  }

  static Callable<Boolean> answered(final List<Ad> answer) {
    return new Callable<Boolean>() {
      public Boolean call() {
        return !answer.isEmpty();
      }
    };
  }

  @Test
  public void anAdAskedForWhileTheParametersAreFetchedIsAnswered() throws Exception {
    startGameWithAds("game1");
    // Two requests back to back: the first gets an ad, while the second must still be answered,
    // with null, rather than left waiting.
    List<Ad> first = requestAd();
    List<Ad> second = requestAd();
    await("the first request answered", answered(first));
    await("the second request answered", answered(second));
    assertNotNull(first.get(0));
    assertNull(second.get(0));
  }

  @Test
  public void badParameterDocumentsGiveNoAdAndAreFetchedAgain() throws Exception {
    startGameWithAds("game1");
    // The first document has no fields; the second has empty url, id and platform fields with only
    // the expiry set. Each must give a null ad.
    String[] documents = {
        "<params/>",
        "<params><base-server-url/><interstitial-auid/><platform/><file-expiry-interval>60</file-expiry-interval></params>" };
    try {
      for (String document : documents) {
        server.setParamsXml(document);
        List<Ad> answer = requestAd();
        await("the request answered with " + document, answered(answer));
        assertNull(answer.get(0));
      }
    } finally {
      // Runs in finally so later requests get the usual parameters even if an assertion fails;
      // passing null restores them.
      server.setParamsXml(null);
    }
    // A non-null ad after the bad documents shows they were not kept: the parameters were fetched
    // again.
    List<Ad> answer = requestAd();
    await("the request answered with the usual parameters", answered(answer));
    assertNotNull(answer.get(0));
  }

  @Test
  public void anAdIsShownCountedClosedAndItsClickOpensTheLandingPage() throws Exception {
    startGameWithAds("game1");

    InterstitialAd ad = showAd();
    // The close control at index 1 removes the ad without a click.
    imagesOf(ad).get(1).performClick();
    await("the ad closed", removed(ad));

    ad = showAd();
    int clicks = server.getClickCount();
    // A click on the image adds one to the server's click count, removes the ad and starts an
    // ACTION_VIEW intent for the landing URL.
    imagesOf(ad).get(0).performClick();
    await("the ad gone after its click", removed(ad));
    assertEquals(clicks + 1, server.getClickCount());
    Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, opened.getAction());
    assertEquals(server.getLandingUrl(), opened.getDataString());
  }

  @Test
  public void noAdInTheReplyShowsNothing() throws Exception {
    startGameWithAds("game2");
    // Snapshot of the ad requests made so far, so the wait below needs a new one.
    final int requests = server.getRequestCount("GET", "ma/1.0/arj");
    final Field communicator = OperationHandler.class.getDeclaredField("communicator");
    communicator.setAccessible(true);
    // communicator is private and read by reflection; its pool shows when the reply has been
    // handled.
    final ThreadPoolExecutor pool = (ThreadPoolExecutor) communicator.get(OperationHandler.getInstance());

    peldelix.showInterstitialAd();
    await("the ad request answered", new Callable<Boolean>() {
      public Boolean call() {
        // Both counts are approximate per ThreadPoolExecutor, and are equal only when no submitted
        // task is still pending or running.
        return server.getRequestCount("GET", "ma/1.0/arj") > requests
            && pool.getCompletedTaskCount() == pool.getTaskCount();
      }
    });
    // Runs anything the reply posted to the main thread before checking that no ad was attached.
    idle();
    assertNull(shownAd());
  }
}
