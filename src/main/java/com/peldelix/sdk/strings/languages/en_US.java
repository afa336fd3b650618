/*
 * Fills the shared static string map with English text, one put per key constant inherited from
 * Language, all inside the constructor. Because the Language constructor swaps in a new empty map,
 * the entries exist only after this constructor runs and vanish if another Language is constructed
 * later. StringsResource builds one instance and registers it under the code "en_US", which is
 * also its default language.
 */
package com.peldelix.sdk.strings.languages;

/**
 * Any key declared in Language without a put in this constructor makes StringsResource.get log an
 * error and throw NullPointerException.
 */
public class en_US extends Language {

    public en_US() {
        // super must run first: it assigns the empty map that every put below fills, and sets the
        // code used for registration.
        super("en_US");

        // getLanguage() is static, so each put writes into the same map that StringsResource.get
        // reads; putting an existing key again replaces its text.
        getLanguage().put(LOGIN_TITLE,"Log In");
        getLanguage().put(LOGIN_DIRECTIONS,"Help us improve over a billion lives through the game-discovery community with a charitable twist!");
        getLanguage().put(LOGIN_OR,"OR");
        getLanguage().put(LOGIN_FORGOT_PASSWORD,"Forgot your password?");
        // The key here is "Sign up with email", and the stored text is the differently cased ">
        // Sign up with Email".
        getLanguage().put(LOGIN_SIGNUP,"> Sign up with Email");
        getLanguage().put(LOGIN_CONNECT_WITH_FACEBOOK,"Connect with Facebook");
        getLanguage().put(LOGIN,"Log in");
        getLanguage().put(LOGIN_TC,"By creating a Peldelix account, you acknowledge that you agree to our Terms & Conditions");
        getLanguage().put(LOGIN_PASSWORD_PLACEHOLDER,"Password");
        getLanguage().put(LOGIN_EMAIL_PLACEHOLDER,"Email or Username");
        getLanguage().put(LOGIN_EMAIL_EMPTY_MESSAGE,"Please enter your email or username to tell us who you are.");
        getLanguage().put(LOGIN_PASSWORD_EMPTY_ERROR_MESSAGE,"We can't let you in without a password!");
        // Key and value are the same constant, so a lookup returns the key text itself.
        getLanguage().put(LOGIN_INVALID_CREDENTIALS_ERROR_MESSAGE,LOGIN_INVALID_CREDENTIALS_ERROR_MESSAGE);

        // SIGNUP_TITLE ("Sign Up") and SIGNUP ("Sign up") are separate keys in the case-sensitive
        // HashMap, and both store "Sign Up".
        getLanguage().put(SIGNUP_TITLE,"Sign Up");
        getLanguage().put(SIGNUP,"Sign Up");
        getLanguage().put(SIGNUP_CONNECT_WITH_FACEBOOK,"Connect with Facebook");
        getLanguage().put(SIGNUP_OR,"OR");
        // Key and stored text are both "Username".
        getLanguage().put(SIGNUP_USERNAME_PLACEHOLDER,"Username");
        getLanguage().put(SIGNUP_EMAIL_PLACEHOLDER,"Email");
        getLanguage().put(SIGNUP_PASSWORD_PLACEHOLDER,"Password");
        getLanguage().put(SIGNUP_PASSWORD2_PLACEHOLDER,"Re-enter password");
        getLanguage().put(SIGNUP_USERNAME_EMPTY_ERROR_MESSAGE,"What's your new Peldelix username going to be?");
        getLanguage().put(SIGNUP_EMAIL_EMPTY_ERROR_MESSAGE,"Please enter the email you want to use to log in");
        getLanguage().put(SIGNUP_EMAIL_INVALID_ERROR_MESSAGE,"Hmm that doesn't look right. Pleace check and try again!");
        getLanguage().put(SIGNUP_PASSWORD_EMPTY_ERROR_MESSAGE,"You need to pick a password to keep your account private");
        getLanguage().put(SIGNUP_PASSWORD2_EMPTY_ERROR_MESSAGE,"Enter your password again to verify");
        getLanguage().put(SIGNUP_PASSWORD_MISMATCH_ERROR_MESSAGE,"The passwords don't match. Try again.");
        // The six-character minimum appears only in the message text; no length check is made
        // here.
        getLanguage().put(SIGNUP_PASSWORD_INVALID_ERROR_MESSAGE,"Your password must be at least 6 characters long.");
        getLanguage().put(SIGNUP_USERNAME_IN_USE_ERROR_MESSAGE,"Sorry, that username is taken!");
        getLanguage().put(SIGNUP_EMAIL_IN_USE_ERROR_MESSAGE,"We already have an account for this email address...");
        getLanguage().put(SIGNUP_USERNAME_EMAIL_IN_USE_ERROR_MESSAGE,"Please check your email address and username.");
        getLanguage().put(SIGNUP_GENERIC_ERROR_MESSAGE,"Oops, something went wrong. Please try again!");

        getLanguage().put(REMEMBER_PASSWORD_TITLE,"Reset your Password");
        getLanguage().put(REMEMBER_PASSWORD_DIRECTIONS,"No problem - just enter the email you used to sign up, and we'll send you a link to create a new one!");
        getLanguage().put(REMEMBER_PASSWORD_EMAIL_PLACEHOLDER,"Email");
        getLanguage().put(REMEMBER_PASSWORD_SEND_BUTTON,"Send");
        getLanguage().put(REMEMBER_PASSWORD_EMAIL_EMPTY_ERROR_MESSAGE,"We need your email address to send a password reset link");
        getLanguage().put(REMEMBER_PASSWORD_EMAIL_INVALID_ERROR_MESSAGE,"There's something wrong with this email address.");
        getLanguage().put(REMEMBER_PASSWORD_EMAIL_INVALID_CREDENTIALS_ERROR_MESSAGE,"Hmm, we don't have an account  for this email address.");
        getLanguage().put(REMEMBER_PASSWORD_CONFIRMATION_TITLE,"Email sent");
        getLanguage().put(REMEMBER_PASSWORD_CONFIRMATION_DIRECTIONS,"Please check your email inbox (or spam folder) for an email from with a password reset link. (BTW, this link will expire in 7 days.)");

        getLanguage().put(ERROR_ALERT_MESSAGE_TITLE,"Oops!");
        getLanguage().put(ALERT_MESSAGE_TITLE,"Peldelix");
        // ALERT_MESSAGE_CANCEL_BUTTON and ALERT_VIEW_DEFAULT_BUTTON both hold "Ok" under separate
        // keys.
        getLanguage().put(ALERT_MESSAGE_CANCEL_BUTTON,"Ok");

        getLanguage().put(SOCIALBAR_ACTIVITIES_TITLE,"Activity");
        getLanguage().put(SOCIALBAR_COMMENTS_TITLE,"Comments");
        getLanguage().put(SOCIALBAR_ALL_BUTTON,"All");
        getLanguage().put(SOCIALBAR_YOU_BUTTON,"You");
        getLanguage().put(SOCIALBAR_TRENDING_BUTTON,"Trending");
        getLanguage().put(SOCIALBAR_POST_PLACEHOLDER,"Say something!");
        getLanguage().put(SOCIALBAR_POST_BUTTON,"Post");
        getLanguage().put(SOCIALBAR_COMMENT_POST_PLACEHOLDER,"Leave a comment here...");
        getLanguage().put(SOCIALBAR_NO_ACTIVITIES_TITLE,"Missing in Action");
        // Embedded \n characters split this text over lines wherever it is shown as-is.
        getLanguage().put(SOCIALBAR_NO_ACTIVITIES_MESSAGE,"There is no activity here yet.\nWhy don't you start something?");
        getLanguage().put(SOCIALBAR_NO_COMMENTS_TITLE,"No Comments Yet");
        getLanguage().put(SOCIALBAR_NO_COMMENTS_MESSAGE,"Be the first to mark this fresh space, and tell everyone what you think.");
        getLanguage().put(SOCIALBAR_CONNECTION_LOST_TITLE,"Connection Lost");
        getLanguage().put(SOCIALBAR_CONNECTION_LOST_MESSAGE,"Uh oh! Looks like your\ninternet connection is MIA. \n\nReconnect to get back on Peldelix!");
        getLanguage().put(SOCIALBAR_MORE_COMMENTS_BUTTON,"See older comments...");
        // %d is a java.util.Formatter placeholder: String.format(text, 3) gives "3 new
        // activities", and the singular form below gives "1 new activity" for a count of 1.
        getLanguage().put(SOCIALBAR_NEW_ACTIVITY_BUTTON,"%d new activities");
        getLanguage().put(SOCIALBAR_ONE_MORE_ACTIVITY,"%d new activity");
        getLanguage().put(SOCIALBAR_NO_INTERNET_CONNECTION_BUTTON,"No internet connection!");


        getLanguage().put(NETWORK_DOMAIN_NO_INTERNET_CONNECTION,"Looks like you aren't connected to the internet right now. Check your connection and try again!");
        // Same English text as SOCIALBAR_NO_INTERNET_CONNECTION_BUTTON, but under a separate key,
        // so each can change alone.
        getLanguage().put(NETWORK_DOMAIN_NO_INTERNET_CONNECTION_TITLE,"No internet connection!");

        getLanguage().put(ACTIVITY_DOMAIN_GENERIC_ERROR_OCCURRED,"An error has occurred. Please try again later.");
        getLanguage().put(ACTIVITY_DOMAIN_GENERIC_ERROR_OCCURRED_TITLE,"Oops");
        getLanguage().put(ALERT_VIEW_DEFAULT_BUTTON,"Ok");

        // The <b> tags are stored literally; they show as bold only where the text is rendered as
        // HTML.
        getLanguage().put(LEADERBOARD_NO_FOLLOWERS,"<b>Oh, no!</b> None of the players you are following have made it on the leaderboards yet. Follow new players and challenge them!");

        getLanguage().put(LEADERBOARD_WORLD_BUTTON,"World");
        getLanguage().put(LEADERBOARD_FOLLOWING_BUTTON,"Following");

        getLanguage().put(LEADERBOARD_FRIENDS_DIRECTIONS,"Follow players and keep track of their scores and rankings");
        getLanguage().put(LEADERBOARD_DIRECTIONS,"Keep track of your friends' scores and rankings");
        getLanguage().put(LEADERBOARD_SCORE_SAVED,"New score saved!");

        getLanguage().put(SAVE_GAME_NOTIFICATION_TITLE,"Cross device savegames");
        getLanguage().put(SAVE_GAME_NOTIFICATION_MESSAGE,"This game is trying to access your savegames");

        getLanguage().put(SAVE_GAME_PROGRESS_SAVED,"Your game progress has been saved!");
        getLanguage().put(SAVE_GAME_GAMEPLAY_SAVED,"Gameplay saved");

        getLanguage().put(MENU_TITLE,"Social Bar");
        getLanguage().put(MENU_ITEM_ACTIVITY,"Activity");
        getLanguage().put(MENU_ITEM_LEADERBOARDS,"Leaderboards");
        // Stored under the key "MenuItemAchievmenets" and reached only through
        // MENU_ITEM_ACHIEVEMENTS.
        getLanguage().put(MENU_ITEM_ACHIEVEMENTS,"Achievements");
        getLanguage().put(MENU_ITEM_SETTINGS,"Settings");
        getLanguage().put(MENU_ITEM_HELP,"Help & Support");
        getLanguage().put(MENU_FOLLOWERS,"Followers");
        getLanguage().put(MENU_FOLLOWING,"Following");

        getLanguage().put(HELP_TITLE,"Help");
        getLanguage().put(TERMS_TITLE,"Terms and Conditions");
        // Stored under "PrivacyTItle" with that exact capitalisation.
        getLanguage().put(PRIVACY_TITLE,"Privacy Policy");

        getLanguage().put(NOTIFICATION_TITLE,"Notifications");
        // These four texts start in lowercase with no subject, so on their own they read as the
        // remainder of a sentence.
        getLanguage().put(NOTIFICATION_COMMENTED_ON_ACTIVITY,"commented on your activity, say something back...");
        getLanguage().put(NOTIFICATION_LIKED_ACTIVITY,"liked your activity, OMG!");
        getLanguage().put(NOTIFICATION_LIKED_COMMENT,"liked your comment, good work.");
        getLanguage().put(NOTIFICATION_FOLLOW_USER,"is following you, you're so popular!");

        getLanguage().put(NOTIFICATION_PLACEHOLDER_TITLE,"No notifications?");
        // The apostrophe in "Don’t" is a typographic character, not the ASCII one used in the
        // other texts.
        getLanguage().put(NOTIFICATION_PLACEHOLDER_MESSAGE,"Don’t worry, we will notify you when we have something to show here.");

        getLanguage().put(SETTINGS_TITLE,"Settings");
        getLanguage().put(SETTINGS_TC,"Terms and Conditions");
        getLanguage().put(SETTINGS_PRIVACY,"Privacy Policy");
        getLanguage().put(SETTINGS_LOGOUT,"Log out");


    }
}
