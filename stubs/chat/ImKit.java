/*
 * Plain stand-in for the chat (instant messaging) service behind Util.initImKit / Util.toChat.
 * connect(..) always succeeds: it records the connected user and calls the callback on the main
 * thread (posted to the main looper, as a real service answers later). openChat(..) records the
 * user the chat was opened with in the static list openedChats(), which tests can read; it opens
 * no screen and sends nothing. A chat opens only once some user has connected.
 */
package chat;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class ImKit {

	public interface ConnectCallback {
		/** Called on the main thread once userId is connected. */
		void onConnected(String userId);
	}

	private static final List<String> OPENED_CHATS = new ArrayList<String>();
	private static String connectedUser;

	private ImKit() {
	}

	/** Connects userId to the chat service; the callback runs on the main thread. */
	public static void connect(Context context, final String userId, final ConnectCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				connectedUser = userId;
				callback.onConnected(userId);
			}
		});
	}

	/** Opens a chat with userId, shown under title; records nothing while no user is connected. */
	public static void openChat(Context context, String userId, String title) {
		if (connectedUser != null) {
			OPENED_CHATS.add(userId);
		}
	}

	/** The user ids of the chats opened so far, oldest first (the live list: tests may clear it). */
	public static List<String> openedChats() {
		return OPENED_CHATS;
	}
}
