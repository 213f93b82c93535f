/*
 * The app's start in its host, Robolectric: builds the launcher activity Splash, runs the main
 * looper until an activity start is recorded, builds that activity from the recorded intent, and
 * prints each screen as a person reads it. The README's start command runs it with the catalogue
 * server of stubs/ behind the JVM's proxy settings.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;

import net.fenrotec.Islamicenrngtone.Splash;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	@SuppressWarnings("unchecked")
	public void start() throws Exception {
		Activity activity = Robolectric.buildActivity(Splash.class).setup().get();
		Intent next;
		// Splash starts the next screen only after its work and delay; idling moves the clock and
		// sleeping lets background threads run. This loops forever if no start is recorded.
		while ((next = shadowOf(activity).getNextStartedActivity()) == null) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
		System.out.print("--- Splash\n" + read(activity.getWindow().getDecorView()));
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
		// Built from the recorded intent so its extras reach the next screen.
		activity = Robolectric.buildActivity(type, next).setup().get();
		// Lets the new screen's posted work run before it is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		System.out.print("--- " + type.getSimpleName() + "\n" + read(activity.getWindow().getDecorView()));
	}

	// the visible texts, one line a group: a row of a list shows as one line
	private static String read(View view) {
		StringBuilder line = new StringBuilder();
		StringBuilder below = new StringBuilder();
		if (view.getVisibility() == View.VISIBLE && view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View child = group.getChildAt(i);
				// An invisible child gives an empty word and is skipped with its subtree; a view
				// that is neither text nor a described image gives null and is read as a group of
				// its own.
				String word = child.getVisibility() != View.VISIBLE ? "" : child instanceof TextView ? shown((TextView) child)
						: child instanceof ImageView && child.getContentDescription() != null ? "[" + child.getContentDescription() + "]" : null;
				if (word == null) {
					below.append(read(child));
				} else if (!word.isEmpty()) {
					line.append(line.length() > 0 ? "  " : "").append(word);
				}
			}
		}
		return (line.length() > 0 ? line + "\n" : "") + below;
	}

	private static String shown(TextView text) {
		// An empty field shows its hint in brackets, or nothing.
		return text.getText().length() > 0 ? text.getText().toString() : text.getHint() != null ? "(" + text.getHint() + ")" : "";
	}
}
