/*
 * Runs the account screens end to end, with startGame, idle, await and server coming from
 * SdkTestCase. The static helpers find views by walking the view tree, tap views by their visible
 * text, fill fields in tree order, and wait for screens to appear, close or finish loading. Each
 * test then checks both the local Session and what the server recorded. The last two tests check
 * the messages shown for bad input and for refused replies.
 */
package com.peldelix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.peldelix.sdk.UI.ContentView;
import com.peldelix.sdk.UI.Layer;
import com.peldelix.sdk.UI.components.BorderedTextView;
import com.peldelix.sdk.UI.components.FacebookButton;
import com.peldelix.sdk.UI.components.FloatingWebView;
import com.peldelix.sdk.UI.components.LoginHeader;
import com.peldelix.sdk.UI.content.Authenticate;
import com.peldelix.sdk.UI.content.AuthenticateWithEmailForgotPassword;
import com.peldelix.sdk.UI.content.AuthenticateWithEmailRegister;
import com.peldelix.sdk.UI.content.AuthenticateWithFacebook;
import com.peldelix.sdk.UI.content.Menu;
import com.peldelix.sdk.UI.content.Settings;
import com.peldelix.sdk.strings.StringsResource;
import com.peldelix.sdk.strings.languages.Language;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import org.junit.Test;

/** Log in, sign up, forgot password, Facebook sign-in, log out and the terms pages, from the menu's log-in header. */
public class AccountsTest extends SdkTestCase {

  // ---- views

  static <T extends View> List<T> all(View root, Class<T> type) {
    // Walks the tree depth first, the root before its children and the children in index order, so
    // find returns the first match in that order.
    List<T> found = new ArrayList<T>();
    if (type.isInstance(root)) found.add(type.cast(root));
    if (root instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) found.addAll(all(((ViewGroup) root).getChildAt(i), type));
    }
    return found;
  }

  static <T extends View> T find(View root, Class<T> type) {
    List<T> found = all(root, type);
    return found.isEmpty() ? null : found.get(0);
  }

  /** The shown TextView with this text, or null. */
  static TextView text(View root, String text) {
    // Only exact, whole-text matches on views that are shown count; hidden copies of the same text
    // are skipped.
    for (TextView view : all(root, TextView.class)) {
      if (view.isShown() && view.getText().toString().equals(text)) return view;
    }
    return null;
  }

  static String string(String key) { return StringsResource.getInstance().get(key); }

  /** Taps the text: the click goes to it or its nearest clickable parent. */
  static void click(View root, String text) {
    // The click goes to the nearest clickable ancestor, for example a row around a label. The loop
    // assumes one exists, since it walks up the parents until it finds one.
    View view = text(root, text);
    assertNotNull("no \"" + text + "\" shown", view);
    while (!view.isClickable()) view = (View) view.getParent();
    view.performClick();
    // idle() runs after the click so the next step sees its effects.
    idle();
  }

  /** Waits for a screen of this type on the layer (a floating screen or the social bar). */
  static <T extends View> T awaitScreen(final Class<T> type) throws Exception {
    // The type's simple name serves as the label of the wait; the view is looked up again once the
    // condition holds.
    await(type.getSimpleName(), new Callable<Boolean>() {
      public Boolean call() { return find(Layer.getInstance(), type) != null; }
    });
    return find(Layer.getInstance(), type);
  }

  /**
   * Passes once no view of the type is left anywhere on the layer.
   */
  static void awaitGone(final Class<? extends View> type) throws Exception {
    await(type.getSimpleName() + " closed", new Callable<Boolean>() {
      public Boolean call() { return find(Layer.getInstance(), type) == null; }
    });
  }

  /** Fills the screen's fields in order and presses its button. */
  static void submit(ContentView screen, String button, String... values) {
    // Values go to the EditTexts in tree order, so the first value fills the top field. Fields
    // beyond the values keep their text, and more values than fields throw.
    List<EditText> fields = all(screen, EditText.class);
    for (int i = 0; i < values.length; i++) fields.get(i).setText(values[i]);
    click(screen, string(button));
  }

  /** Waits until the screen's spinner is gone. */
  static void awaitLoaded(final ContentView screen) throws Exception {
    // Loaded means no ProgressBar is left in the screen's tree at all; a spinner that is only
    // hidden still counts as loading.
    await("the reply", new Callable<Boolean>() {
      public Boolean call() { return find(screen, ProgressBar.class) == null; }
    });
  }

  Menu menu() throws Exception {
    // Opens the social bar, slides the menu in, and idles so the menu is in the tree before find
    // runs; the result can be null.
    Layer.openSocialBar();
    Layer.animateMenuIn();
    idle();
    return find(Layer.getInstance(), Menu.class);
  }

  /**
   * Null while logged out, as the log-out test asserts.
   */
  Session.Entity user() { return Session.getInstance().get(Session.Entity.Type.USER); }

  String sessionId() { return Session.getInstance().get(Session.Entity.Type.SESSION).getGuid(); }

  Authenticate openLogIn() throws Exception {
    // Taps the literal header text "Log in with Email" rather than a string key.
    click(find(menu(), LoginHeader.class), "Log in with Email");
    return awaitScreen(Authenticate.class);
  }

  /** Taps the Settings row whose title has this key. */
  static void clickRow(Settings settings, String key) {
    ListView list = find(settings, ListView.class);
    // The adapter's items are the title keys themselves; every matching row is clicked, with a
    // null view.
    for (int i = 0; i < list.getAdapter().getCount(); i++) {
      if (key.equals(list.getAdapter().getItem(i))) list.performItemClick(null, i, 0);
    }
    idle();
  }

  /**
   * Reads the last URL the page's WebView loaded, through the Robolectric shadow.
   */
  static String urlOf(FloatingWebView page) { return shadowOf(find(page, WebView.class)).getLastLoadedUrl(); }

  // ---- the flows

  @Test
  public void logInWithUsernameThenEmail() throws Exception {
    startGame("game3", "key-game3");
    Authenticate screen = openLogIn();

    // Logs in with the email; the server is expected to know this account as u1 and to tie the
    // session to it.
    submit(screen, Language.LOGIN, "alice@example.com", "alice-pass");
    awaitGone(Authenticate.class);
    assertEquals("u1", user().getGuid());
    assertEquals("u1", server.getSessionUser(sessionId()));
    final Menu menu = menu();
    // Once logged in, the menu drops the log-in header and shows the username instead.
    await("the user in the menu", new Callable<Boolean>() {
      public Boolean call() { return find(menu, LoginHeader.class) == null && text(menu, "alice") != null; }
    });
  }

  @Test
  public void signUpCreatesTheAccountAndLogsIn() throws Exception {
    startGame("game3", "key-game3");
    // A nanoTime suffix keeps the name unused, so the sign-up is not refused as taken.
    String name = "carol" + System.nanoTime();
    click(find(menu(), LoginHeader.class), "Sign Up");
    // The sign-up screen shows the terms link text before anything is submitted.
    assertNotNull(text(awaitScreen(AuthenticateWithEmailRegister.class), string(Language.LOGIN_TC)));
    // Field order is username, email, password and confirmation.
    submit(awaitScreen(AuthenticateWithEmailRegister.class), Language.SIGNUP,
        name, name + "@example.com", "carol-pass", "carol-pass");

    awaitGone(AuthenticateWithEmailRegister.class);
    assertNotNull(server.getUserGuid(name));
    assertEquals(server.getUserGuid(name), user().getGuid());
    // The new account must be both the local user and the server's user for this session.
    assertEquals(user().getGuid(), server.getSessionUser(sessionId()));
  }

  @Test
  public void forgotPasswordConfirmsForAKnownEmail() throws Exception {
    startGame("game3", "key-game3");
    click(openLogIn(), string(Language.LOGIN_FORGOT_PASSWORD));
    AuthenticateWithEmailForgotPassword screen = awaitScreen(AuthenticateWithEmailForgotPassword.class);

    // Counting before and after proves exactly one reset request was sent.
    int before = server.getRequestCount("create", "users/password");
    submit(screen, Language.REMEMBER_PASSWORD_SEND_BUTTON, "alice@example.com");
    awaitLoaded(screen);
    assertEquals(before + 1, server.getRequestCount("create", "users/password"));
    // The screen stays open and shows the confirmation text once the reply is in.
    assertNotNull(text(screen, string(Language.REMEMBER_PASSWORD_CONFIRMATION_DIRECTIONS)));
  }

  @Test
  public void facebookRedirectTokenLogsIn() throws Exception {
    startGame("game3", "key-game3");
    // The Facebook button has no text to tap, so it is clicked directly.
    find(find(menu(), LoginHeader.class), FacebookButton.class).performClick();
    WebView webView = find(awaitScreen(AuthenticateWithFacebook.class), WebView.class);
    assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith("https://www.facebook.com/dialog/oauth?"));

    String token = "fbtoken" + System.nanoTime();
    // Simulates the redirect that carries the token in the URL fragment by handing that URL to the
    // WebView's client.
    shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView,
        "http://www.sdkhome.example/#access_token=" + token + "&expires_in=3600");

    awaitGone(AuthenticateWithFacebook.class);
    // The server is expected to create a user named "fb-" plus the token and log the session in as
    // it.
    assertEquals(server.getUserGuid("fb-" + token), user().getGuid());
    assertEquals(user().getGuid(), server.getSessionUser(sessionId()));
  }

  @Test
  public void logOutFromSettingsStartsANewSessionWithoutUser() throws Exception {
    startGame("game3", "key-game3");
    submit(openLogIn(), Language.LOGIN, "bob", "bob-pass");
    awaitGone(Authenticate.class);
    // The old session id is kept to prove that log-out replaces the session.
    final String before = sessionId();
    click(menu(), string(Language.MENU_ITEM_SETTINGS));
    clickRow(awaitScreen(Settings.class), Language.SETTINGS_LOGOUT);

    final Menu menu = menu();
    // Log-out is done once there is a new session that the server links to a game and the log-in
    // header is back.
    await("a new session with the game and the log-in header", new Callable<Boolean>() {
      public Boolean call() {
        Session.Entity session = Session.getInstance().get(Session.Entity.Type.SESSION);
        return session != null && !session.getGuid().equals(before) && server.getSessionGame(session.getGuid()) != null
            && find(menu, LoginHeader.class) != null;
      }
    });
    assertNull(user());
    // The server no longer links the old session to a game.
    assertNull(server.getSessionGame(before));
  }

  @Test
  public void termsPrivacyAndTheTermsLinkOpenTheirPages() throws Exception {
    startGame("game3", "key-game3");
    click(menu(), string(Language.MENU_ITEM_SETTINGS));
    Settings settings = awaitScreen(Settings.class);
    // Terms and privacy come from Settings and the third page from the log-in screen's terms link,
    // so three pages end up on the layer together.
    clickRow(settings, Language.SETTINGS_TC);
    clickRow(settings, Language.SETTINGS_PRIVACY);
    click(openLogIn(), string(Language.LOGIN_TC));

    await("three pages", new Callable<Boolean>() {
      public Boolean call() { return all(Layer.getInstance(), FloatingWebView.class).size() == 3; }
    });
    // A set is used because the pages' order on the layer does not matter.
    Set<String> urls = new HashSet<String>();
    for (FloatingWebView page : all(Layer.getInstance(), FloatingWebView.class)) {
      urls.add(urlOf(page));
      // Only the privacy page's title is checked.
      if (urlOf(page).endsWith("#privacy")) assertEquals(string(Language.PRIVACY_TITLE), page.getTitle());
    }
    assertEquals(new HashSet<String>(Arrays.asList("http://www.games-portal.example/terms-conditions",
        "http://www.games-portal.example/terms-conditions#privacy", "http://www.sdkvendor.example/terms-conditions")), urls);
  }

  // ---- invalid fields

  @Test
  public void invalidFieldsGetTheirMessagesAndNothingIsSent() throws Exception {
    startGame("game3", "key-game3");
    // A log-in starts by reading usersalt, so an unchanged count shows that none of the bad
    // log-ins reached the server.
    int salts = server.getRequestCount("read", "usersalt");
    Authenticate logIn = openLogIn();
    assertMessages(logIn, Language.LOGIN, new String[] {"", "alice-pass"}, Language.LOGIN_EMAIL_EMPTY_MESSAGE);
    assertMessages(logIn, Language.LOGIN, new String[] {"alice", ""}, Language.LOGIN_PASSWORD_EMPTY_ERROR_MESSAGE);
    // A five-character password gets the sign-up screen's invalid-password message.
    assertMessages(logIn, Language.LOGIN, new String[] {"alice", "abc12"}, Language.SIGNUP_PASSWORD_INVALID_ERROR_MESSAGE);
    assertEquals(salts, server.getRequestCount("read", "usersalt"));

    int signUps = server.getRequestCount("create", "users/basic");
    click(logIn, string(Language.LOGIN_SIGNUP));
    AuthenticateWithEmailRegister signUp = awaitScreen(AuthenticateWithEmailRegister.class);
    // All four fields empty gives four messages, in field order.
    assertMessages(signUp, Language.SIGNUP, new String[] {"", "", "", ""}, Language.SIGNUP_USERNAME_EMPTY_ERROR_MESSAGE,
        Language.SIGNUP_EMAIL_EMPTY_ERROR_MESSAGE, Language.SIGNUP_PASSWORD_EMPTY_ERROR_MESSAGE, Language.SIGNUP_PASSWORD2_EMPTY_ERROR_MESSAGE);
    // The username is valid, so only the email, password and mismatch messages appear, in that
    // order.
    assertMessages(signUp, Language.SIGNUP, new String[] {"dave", "dave@", "abc", "abd"},
        Language.SIGNUP_EMAIL_INVALID_ERROR_MESSAGE, Language.SIGNUP_PASSWORD_INVALID_ERROR_MESSAGE, Language.SIGNUP_PASSWORD_MISMATCH_ERROR_MESSAGE);
    assertEquals(signUps, server.getRequestCount("create", "users/basic"));

    int resets = server.getRequestCount("create", "users/password");
    click(logIn, string(Language.LOGIN_FORGOT_PASSWORD));
    AuthenticateWithEmailForgotPassword forgot = awaitScreen(AuthenticateWithEmailForgotPassword.class);
    assertMessages(forgot, Language.REMEMBER_PASSWORD_SEND_BUTTON, new String[] {""}, Language.REMEMBER_PASSWORD_EMAIL_EMPTY_ERROR_MESSAGE);
    assertMessages(forgot, Language.REMEMBER_PASSWORD_SEND_BUTTON, new String[] {"alice"}, Language.REMEMBER_PASSWORD_EMAIL_INVALID_ERROR_MESSAGE);
    assertEquals(resets, server.getRequestCount("create", "users/password"));
  }

  @Test
  public void aRefusedLogInAndATakenSignUpNameGetTheirMessages() throws Exception {
    startGame("game3", "key-game3");
    Authenticate logIn = openLogIn();
    // A wrong password and an unknown user get the same message, and neither logs anyone in.
    assertMessages(logIn, Language.LOGIN, new String[] {"alice", "wrong-pass"}, Language.LOGIN_INVALID_CREDENTIALS_ERROR_MESSAGE);
    assertMessages(logIn, Language.LOGIN, new String[] {"nobody", "nobody-pass"}, Language.LOGIN_INVALID_CREDENTIALS_ERROR_MESSAGE);
    assertNull(user());

    click(logIn, string(Language.LOGIN_SIGNUP));
    // The username alice is taken, so sign-up is refused even with a new email.
    assertMessages(awaitScreen(AuthenticateWithEmailRegister.class), Language.SIGNUP,
        new String[] {"alice", "new-alice@example.com", "alice-pass", "alice-pass"}, Language.SIGNUP_USERNAME_EMAIL_IN_USE_ERROR_MESSAGE);
    assertNull(user());
  }

  /** Submits the values and checks that exactly these messages are shown once any reply is in. */
  static void assertMessages(ContentView screen, String button, String[] values, String... messages) throws Exception {
    // The screen is reused between calls, so the check relies on each submit showing only its own
    // messages.
    submit(screen, button, values);
    awaitLoaded(screen);
    List<String> shown = new ArrayList<String>();
    // Shown messages are collected in tree order and compared as a whole list, so an extra,
    // missing or reordered message fails.
    for (BorderedTextView view : all(screen, BorderedTextView.class)) if (view.isShown()) shown.add(view.getText().toString());
    List<String> expected = new ArrayList<String>();
    for (String message : messages) expected.add(string(message));
    assertEquals(expected, shown);
  }
}
