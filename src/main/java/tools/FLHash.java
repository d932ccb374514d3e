package tools;

/**
 * The game's hash of a nickname, as used for the locked gates of initialworld.ini.
 */
public class FLHash {

	private static final int[] table = new int[256];

	static {
		for (int i = 0; i < 256; i++) {
			int x = i;
			for (int bit = 0; bit < 8; bit++) {
				x = ((x & 1) != 0) ? (x >>> 1) ^ (0xA001 << 14) : x >>> 1;
			}
			table[i] = x;
		}
	}

	/**
	 * @param text the nickname; null hashes as the empty text.
	 * @return the unsigned hash.
	 */
	public static long getCRC(String text) {
		String lower = (text == null) ? "" : text.toLowerCase();
		int h = 0;
		for (int i = 0; i < lower.length(); i++) {
			h = (h >>> 8) ^ table[(h & 0xFF) ^ (lower.charAt(i) & 0xFF)];
		}
		h = (Integer.reverseBytes(h) >>> 2) | 0x80000000;
		return h & 0xFFFFFFFFL;
	}
}
