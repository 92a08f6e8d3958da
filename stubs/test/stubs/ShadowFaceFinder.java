/*
 * fft_detect must run before fft_get_face. It flood-fills the bitmap into round dark blobs, then
 * pairs each blob with its nearest fitting unpaired partner. The faces it finds are kept in
 * per-instance state that fft_get_face then reads by index.
 */
package stubs;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.FaceDetector;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the device's face finding library, which Robolectric lacks (its FaceDetector finds
 * nothing). It takes the place of FaceDetector's native fft_detect and fft_get_face, so the
 * platform's own Java checks still run, and finds faces in the bitmap's pixels: each pair of dark
 * round spots (eyes) side by side on a lighter ground is a face, the point between them its mid
 * point, their distance its eyesDistance.
 */
@Implements(FaceDetector.class)
public class ShadowFaceFinder {
	/** Brightness, 0 to 255, below which a pixel is dark. */
	private static final int DARK = 80;

	/** Each face found: mid x, mid y, eyes' distance. */
	private final List<float[]> faces = new ArrayList<float[]>();

	@Implementation
	protected int fft_detect(Bitmap bitmap) {
		List<float[]> spots = roundDarkSpots(bitmap);
		faces.clear();
		boolean[] paired = new boolean[spots.size()];
		for (int a = 0; a < spots.size(); a++) {
			int best = -1;
			float bestDistance = 0;
			for (int b = a + 1; b < spots.size() && !paired[a]; b++) {
				float[] sa = spots.get(a), sb = spots.get(b);
				float distance = (float) Math.hypot(sb[0] - sa[0], sb[1] - sa[1]);
				float size = (sa[2] + sb[2]) / 2;
				// Side by side: level within a quarter of their distance, alike in size, 2 to 8
				// spots apart.
				if (!paired[b] && Math.abs(sb[1] - sa[1]) < distance / 4
						&& Math.max(sa[2], sb[2]) < 1.5f * Math.min(sa[2], sb[2])
						&& distance > 2 * size && distance < 8 * size
						&& (best < 0 || distance < bestDistance)) {
					best = b;
					bestDistance = distance;
				}
			}
			if (best >= 0) {
				paired[a] = paired[best] = true;
				float[] sa = spots.get(a), sb = spots.get(best);
				faces.add(new float[] { (sa[0] + sb[0]) / 2, (sa[1] + sb[1]) / 2, bestDistance });
			}
		}
		return faces.size();
	}

	@Implementation
	protected void fft_get_face(FaceDetector.Face face, int i) {
		float[] found = faces.get(i);
		ReflectionHelpers.setField(face, "mMidPointX", found[0]);
		ReflectionHelpers.setField(face, "mMidPointY", found[1]);
		// Unlike the platform detector, which also fills in confidence and pose angles, this stub
		// sets only the mid point and eye distance, so the other Face fields keep their defaults.
		ReflectionHelpers.setField(face, "mEyesDist", found[2]);
	}

	/**
	 * Every dark area that is round: about as wide as high, filling about pi/4 of its box. Each as
	 * centre x, centre y, diameter.
	 */
	private static List<float[]> roundDarkSpots(Bitmap bitmap) {
		int w = bitmap.getWidth(), h = bitmap.getHeight();
		int[] pixels = new int[w * h];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		boolean[] seen = new boolean[w * h];
		List<float[]> spots = new ArrayList<float[]>();
		ArrayDeque<Integer> todo = new ArrayDeque<Integer>();
		for (int start = 0; start < pixels.length; start++) {
			if (seen[start] || !dark(pixels[start])) {
				continue;
			}
			seen[start] = true;
			todo.add(start);
			int count = 0, minX = w, maxX = 0, minY = h, maxY = 0;
			long sumX = 0, sumY = 0;
			while (!todo.isEmpty()) {
				int p = todo.poll(), x = p % w, y = p / w;
				count++;
				sumX += x;
				sumY += y;
				minX = Math.min(minX, x);
				maxX = Math.max(maxX, x);
				minY = Math.min(minY, y);
				maxY = Math.max(maxY, y);
				int[] next = { x > 0 ? p - 1 : -1, x < w - 1 ? p + 1 : -1, y > 0 ? p - w : -1, y < h - 1 ? p + w : -1 };
				for (int q : next) {
					if (q >= 0 && !seen[q] && dark(pixels[q])) {
						seen[q] = true;
						todo.add(q);
					}
				}
			}
			int bw = maxX - minX + 1, bh = maxY - minY + 1;
			float fill = count / (float) (bw * bh);
			if (Math.min(bw, bh) >= 3 && Math.max(bw, bh) <= 1.5f * Math.min(bw, bh)
					&& fill > 0.6f && fill < 0.95f) {
				spots.add(new float[] { sumX / (float) count, sumY / (float) count, (bw + bh) / 2f });
			}
		}
		return spots;
	}

	private static boolean dark(int color) {
		return (Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114) / 1000 < DARK;
	}
}
