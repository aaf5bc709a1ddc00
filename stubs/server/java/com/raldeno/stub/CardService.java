/*
 * Plain stand-in for the prepaid-card service (a billing service: not rebuilt), reached over SOAP
 * 1.1 (bizProcess, parameter msg) at the mall server's /nlservice. It binds and lists cards for
 * real and keeps each user's card password and the settled payments. Messages are "user|device|3DES(...)" with the 3DES key
 * made from that password, except the plain "5001|mobile|device|password"; replies are
 * "user|device|CODE|...", 3DES-encoded where the request was. A payment answers unpaid (200008)
 * unless a test's own call has set that card paid (setPaid).
 */
package com.raldeno.stub;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

public class CardService {

	private static final int MAX_CARDS = 6;
	private final MallServer mall;
	/** user_name -> card password (the 3DES key's source) */
	private final Map<String, String> passwords = new HashMap<>();
	/** user_name -> bound card numbers, in binding order */
	private final Map<String, List<String>> cards = new HashMap<>();
	private final Set<String> paidCards = new HashSet<>();
	/** settled payments, "card|amount in cents|order_sn" */
	private final List<String> payments = new ArrayList<>();

	CardService(MallServer mall) {
		this.mall = mall;
	}

	/** Lets the next payments with this card go through, as a funded card would. */
	public synchronized void setPaid(String card) {
		paidCards.add(card);
	}

	public synchronized List<String> cardsOf(String user) {
		return new ArrayList<>(cards.getOrDefault(user, new ArrayList<>()));
	}

	public synchronized List<String> payments() {
		return new ArrayList<>(payments);
	}

	public synchronized String passwordOf(String user) {
		JsonObject known = mall.userByName(user);
		if (known == null || !known.has("key1"))
			return null; // a mall user without a card account
		return passwords.getOrDefault(user, known.get("password").getAsString());
	}

	synchronized String soap(String request) {
		int start = request.indexOf("<msg>"), end = request.indexOf("</msg>");
		String msg = start < 0 || end < 0 ? "" : request.substring(start + 5, end)
				.replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&");
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
				+ "<soap:Body><ns:bizProcessResponse xmlns:ns=\"http://service.nl.com/\"><return>"
				+ bizProcess(msg) + "</return></ns:bizProcessResponse></soap:Body></soap:Envelope>";
	}

	private String bizProcess(String msg) {
		String[] f = msg.split("\\|", -1);
		if (f.length < 3)
			return "||999999";
		if (f[0].equals("5001")) {
			if (f.length < 4 || passwordOf(f[1]) == null)
				return f[1] + "|" + f[2] + "|200001";
			passwords.put(f[1], f[3]);
			return f[1] + "|" + f[2] + "|000000";
		}
		String user = f[0], head = f[0] + "|" + f[1] + "|";
		String password = passwordOf(user);
		if (password == null)
			return head + "200001";
		String[] m;
		try {
			m = crypt(Cipher.DECRYPT_MODE, key(password), f[2]).split("\\|", -1);
		} catch (Exception e) {
			return head + "999999";
		}
		List<String> bound = cards.computeIfAbsent(user, k -> new ArrayList<>());
		String reply;
		if (m[0].equals("5018")) {
			reply = "000000" + (bound.isEmpty() ? "" : "|" + String.join("|", bound));
		} else if (m[0].equals("5003") && m.length == 8) {
			boolean valid = m[3].matches("\\d{19}") && m[4].matches("[1-9]") && !m[6].isEmpty() && !m[7].isEmpty();
			boolean taken = cards.values().stream().anyMatch(l -> l.contains(m[3]));
			reply = !valid ? "100001" : taken ? "000002" : bound.size() >= MAX_CARDS ? "000003" : "000000";
			if (reply.equals("000000"))
				bound.add(m[3]);
		} else if (m[0].equals("5025") && m.length == 10) {
			boolean pin = m[5].matches("[0-9a-f]{64,}");
			reply = !bound.contains(m[3]) || !pin ? "400010" : paidCards.contains(m[3]) ? "000000" : "200008";
			if (reply.equals("000000"))
				payments.add(m[3] + "|" + m[4] + "|" + m[8]);
		} else {
			reply = "999999";
		}
		try {
			return crypt(Cipher.ENCRYPT_MODE, key(password), head + reply);
		} catch (Exception e) {
			return head + "999999";
		}
	}

	/** The password left-padded with zeros to 24 characters, or cut to 24. */
	static String key(String password) {
		String padded = "0".repeat(Math.max(0, 24 - password.length())) + password;
		return padded.substring(0, 24);
	}

	private static String crypt(int mode, String key, String text) throws Exception {
		Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
		cipher.init(mode, SecretKeyFactory.getInstance("DESede").generateSecret(
				new DESedeKeySpec(key.getBytes(StandardCharsets.UTF_8))));
		if (mode == Cipher.ENCRYPT_MODE)
			return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
		return new String(cipher.doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
	}
}
