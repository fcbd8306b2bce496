package devapp.ggg.wallpaper9;

import android.app.WallpaperManager;
import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Saves the pictures to the SD card and sets them as the wallpaper.
 */
public class FileUtil {

	private Context context;

	public FileUtil(Context context) {
		this.context = context;
	}

	/** Writes pic_id to saveDir/savePrefix + id + ".png" on the SD card. */
	public boolean saveImageToSD(int id) {
		// Without mounted storage nothing is written and the call gives false.
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return false;
		}
		File dir = new File(Environment.getExternalStorageDirectory(),
				context.getString(R.string.saveDir));
		// The result of mkdirs is not checked; a directory that can't be made shows up as an
		// IOException from FileOutputStream, and so as false.
		dir.mkdirs();
		File file = new File(dir, context.getString(R.string.savePrefix) + id + ".png");
		try {
			InputStream in = context.getResources().openRawResource(picture(context, id));
			OutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			out.close();
			in.close();
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	public boolean setWallPaper(int id) {
		try {
			WallpaperManager.getInstance(context).setResource(picture(context, id));
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/** Saves every picture; true only when all of them were saved. */
	public boolean saveAllImageToSD() {
		boolean saved = true;
		// max_girl_num must parse as an int, else this throws NumberFormatException.
		int count = Integer.parseInt(context.getString(R.string.max_girl_num));
		for (int i = 0; i < count; i++) {
			// A failure doesn't stop the loop; the later pictures are still saved.
			if (!saveImageToSD(i)) {
				saved = false;
			}
		}
		return saved;
	}

	/** The drawable id of picture number id: pic_id. */
	static int picture(Context context, int id) {
		// A missing pic_id gives 0.
		return context.getResources().getIdentifier("pic_" + id, "drawable",
				context.getPackageName());
	}
}
