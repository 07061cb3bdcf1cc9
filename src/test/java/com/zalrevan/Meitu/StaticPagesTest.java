/*
 * Opens the fee-rule, about and statement screens and checks what they show by gathering the text
 * of every visible TextView in the window. On the about screen, the version label is compared with
 * the package's versionName. The support dialog's cancel button starts nothing, and its confirm
 * button starts a call intent. The website button starts a view intent.
 */
package com.zalrevan.Meitu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** PriceRuleActivity, AboutActivity (version, statement, support call dialog, website) and StatementActivity. */
public class StaticPagesTest extends AppTestBase {

	/**
	 * An explicit intent naming the class gives the started activity a component, as a real launch
	 * would.
	 */
	private <T extends Activity> T open(Class<T> cls) {
		return start(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
	}

	/** All the texts the screen shows. */
	private static String texts(View view) {
		// Walks the tree depth first and adds each visible TextView (buttons included), one per
		// line, so assertions can use contains.
		StringBuilder out = new StringBuilder();
		if (view.getVisibility() == View.VISIBLE && view instanceof TextView)
			out.append(((TextView) view).getText()).append('\n');
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				out.append(texts(((ViewGroup) view).getChildAt(i)));
		return out.toString();
	}

	@Test
	public void feeRulesAndAboutWithStatementCallAndWebsite() throws Exception {
		String shown = texts(open(PriceRuleActivity.class).getWindow().getDecorView());
		assertTrue(shown, shown.contains("收费规则") && shown.contains("起步价10元(含3公里)，超出后每公里2元。"));

		AboutActivity about = open(AboutActivity.class);
		// The version is read from the package manager, so the label check follows the real
		// versionName rather than a copy.
		String version = about.getPackageManager().getPackageInfo(about.getPackageName(), 0).versionName;
		assertEquals("1.0", version);
		assertTrue(((TextView) about.findViewById(R.id.version)).getText().toString().endsWith("\n版本 1.0"));

		about.findViewById(R.id.statement).performClick();
		Intent statement = next(about);
		assertEquals(StatementActivity.class.getName(), statement.getComponent().getClassName());
		shown = texts(start(StatementActivity.class, statement).getWindow().getDecorView());
		assertTrue(shown, shown.contains("声明") && shown.contains(about.getString(R.string.statement_str)));

		about.findViewById(R.id.support).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("技术咨询", ((TextView) dialog.findViewById(R.id.tv_dialog_title)).getText().toString());
		assertEquals("12345678900", ((TextView) dialog.findViewById(R.id.tv_dialog_content)).getText().toString());
		dialog.findViewById(R.id.tv_dialog_cancel).performClick();
		// After cancel, no intent was started.
		assertNull(next(about));
		about.findViewById(R.id.support).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_confirm).performClick();
		Intent call = next(about);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:12345678900", call.getDataString());

		about.findViewById(R.id.website).performClick();
		Intent web = next(about);
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http://www.carservice.example", web.getDataString());
	}
}
