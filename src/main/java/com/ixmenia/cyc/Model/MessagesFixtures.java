/*
 * Static helpers that turn parallel lists of texts, sender ids and dates into Message objects.
 * Ids, names and avatars come from FixturesData.
 */
package com.ixmenia.cyc.Model;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MessagesFixtures extends FixturesData {


	/**
	 * Throws, so the class cannot be instantiated, even through reflection.
	 */
	private MessagesFixtures() {
		throw new AssertionError();
	}

	public static Message getTextMessage(String message, String pos) {
		return new Message(getRandomId(), getUser(pos), message);
	}

	/**
	 * Walks all three lists by the same index, so they must line up entry by entry. The loop runs
	 * messDatas.size() times, and a shorter senderDatas or dateDatas throws
	 * IndexOutOfBoundsException. With three texts, entry 1 pairs the second text with
	 * senderDatas.get(1) and dateDatas.get(1).
	 */
	public static ArrayList<Message> getMessages(List<String> messDatas, List<String> senderDatas, List<Date> dateDatas) {
		ArrayList<Message> messages = new ArrayList<>();
		for (int i = 0; i < messDatas.size(); i++) {
			Message message = getTextMessage(messDatas.get(i), senderDatas.get(i));
			message.setCreatedAt(dateDatas.get(i));
			messages.add(message);
		}
		return messages;
	}

	/**
	 * Uses pos as the user id but always the first name and the first avatar, so every sender
	 * shares them.
	 */
	private static User getUser(String pos) {
		return new User(pos, names.get(0), avatars.get(0), true);
	}
}
