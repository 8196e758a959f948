/*
 * Checks how the home screen handles a JavaScript prompt: prompt() builds Coc_home, hands
 * onJsPrompt a JsPromptResult whose receiver stores the confirmed string in confirmed, and returns
 * the dialog's input field. One test edits the prefilled default and confirms it; the other
 * cancels the dialog and expects the result to be cancelled.
 */
package telrimex.srb.cococ.Activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.app.AlertDialog;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;

import telrimex.srb.cococ.AppTestBase;
import telrimex.srb.cococ.R;

public class Coc_home_Prompt_Test extends AppTestBase {

	private String confirmed;
	private JsPromptResult result;
	private Coc_home act;

	/** Opens the page's prompt and returns its input field. */
	private EditText prompt() {
		act = Robolectric.buildActivity(Coc_home.class).setup().get();
		WebView web = (WebView) act.findViewById(R.id.webview);
		result = new JsPromptResult(new JsResult.ResultReceiver() {
			@Override
			public void onJsResultComplete(JsResult r) {
				confirmed = ((JsPromptResult) r).getStringResult();
			}
		});
		// The default value "손님" has to appear prefilled in the input field.
		shadowOf(web).getWebChromeClient().onJsPrompt(web, "http://m.mall.example/", "이름?", "손님", result);
		return (EditText) dialog(act).findViewById(android.R.id.edit);
	}

	@Test
	public void typedTextReachesPage() {
		EditText input = prompt();
		assertEquals("손님", input.getText().toString());
		input.setText("홍길동");
		press(act, AlertDialog.BUTTON_POSITIVE);
		assertEquals("홍길동", confirmed);
	}

	@Test
	public void cancellingCancelsPrompt() {
		prompt();
		dialog(act).cancel();
		// Dialog.cancel delivers its cancel callback through a message, so the looper must run
		// before the result is checked.
		idle();
		assertTrue(shadowOf(result).wasCancelled());
	}
}
