/*
 * Shows one notification message as a small window, splitting its text at the first ':' into a
 * sender title and a body, and lets the user type a quick reply. The view fields and
 * `notification` are filled in by `QuickReplyActivity_` before `afterView` runs `init`, which
 * reads the shared `REWContext` and applies the navbar and message styles. Sending hands the reply
 * text and the notification to `ResponseSenderService` and closes the window. Viewing opens the
 * intro screen with the same notification. Closing just finishes.
 */
package com.galterix.rewandroid.ui.messages;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.common.util.UriUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.galterix.fpolsinello.R;
import com.galterix.rewandroid.rew.notification.Notification;
import com.galterix.rewandroid.rew.rewcontext.REWContext;
import com.galterix.rewandroid.rew.style.Style;
import com.galterix.rewandroid.ui.intro.IntroAct_;
import com.rengwuxian.materialedittext.MaterialEditText;

/**
 * Custom Dialog window that shows a message and allows a user to send a quick response back to the user
 */
public class QuickReplyActivity extends Activity {

	public TextView action_bar_title;

	/**
	 * Assigned by `QuickReplyActivity_.onViewChanged` from the layout once content is set, so they
	 * are null before that point.
	 */
	SimpleDraweeView agentImage;
	TextView agentMessage;
	RelativeLayout relativeLayout;
	MaterialEditText responseEditText;
	ImageView sendButton;
	Button viewButton;
	Button closeButton;

	/**
	 * Injected from the "notification" extra before `onCreate` runs. `init` and
	 * `setActionBarStyles` dereference it, so the starting intent must carry that extra.
	 */
	public Notification notification;

	@Override
	protected void onStart() {
		super.onStart();
		// Every focus change, gain or loss, makes the send button unclickable. Only the text
		// watcher added in `setActionBarStyles` makes it clickable again, on the next text change.
		responseEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				sendButton.setClickable(false);
				WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
				DisplayMetrics displayMetrics = new DisplayMetrics();
				wm.getDefaultDisplay().getMetrics(displayMetrics);

				// Example: a 480 px tall screen with a decor taller than 240 px wraps the window
				// in both directions. A 1920 px screen gets a wrapped width and a height of 960. A
				// 2560x1440 screen gets 720 wide by 1280 tall. A short screen whose decor is at
				// most half its height falls through to the second branch.
				if (getWindow().getDecorView().getHeight() > (displayMetrics.heightPixels / 2)
						&& displayMetrics.heightPixels <= 480) {
					getWindow().setLayout(ActionBar.LayoutParams.WRAP_CONTENT,
							ActionBar.LayoutParams.WRAP_CONTENT);
				} else if (displayMetrics.heightPixels <= 1920) {
					getWindow().setLayout(ActionBar.LayoutParams.WRAP_CONTENT,
							displayMetrics.heightPixels / 2);
				} else {
					getWindow().setLayout(displayMetrics.widthPixels / 2,
							displayMetrics.heightPixels / 2);
				}
			}
		});
	}

	protected void afterView(){
		init();
	}

	public void init(){
		REWContext rewContext = REWContext.getInstance();

		// Only the context's assigned agent is null-checked here. A null image leads to the
		// bundled fallback icon.
		String agentImage = rewContext.getAssignedAgent() == null ? null
				: rewContext.getAssignedAgent().getAccount().getAssignedAgent().getImage();
		setActionBarStyles(rewContext.getStyle(), agentImage);
	}

	public void setActionBarStyles(Style style, String agentImage) {
		Integer bgColor = style.getNavbar().getBarTintColor();
		Integer textColor = style.getNavbar().getTitleColor();

		// A null colour leaves the layout's own background or title colour as it is.
		if(bgColor!=null){
			relativeLayout.setBackgroundColor(bgColor);
		}

		if(textColor!=null){
			action_bar_title.setTextColor(textColor);
		}

		// A message without ':' gets an empty title. For "Agent: See
		// you soon" the title is "Agent".
		action_bar_title.setText(notification.getMessage().substring(0, Math.max(0, notification.getMessage().indexOf(':'))));

		if(agentImage == null){
			// Builds a "res" URI whose path is the drawable id, so the drawee loads the local
			// `ic_push` resource.
			Uri fallbackImage = new Uri.Builder()
					.scheme(UriUtil.LOCAL_RESOURCE_SCHEME) // "res"
					.path(String.valueOf(R.drawable.ic_push))
					.build();
			this.agentImage.setImageURI(fallbackImage);
		} else {
			this.agentImage.setImageURI(agentImage);
		}

		// The body is the text after the first ':'. With no ':', `indexOf` gives -1, and -1 + 1 =
		// 0 keeps the whole message. "Agent: See you soon" gives " See you soon", with its leading
		// space.
		agentMessage.setText(notification.getMessage().substring(notification.getMessage().indexOf(":")+1));

		// A new watcher is added on each call, so calling this again stacks listeners on the same
		// field.
		responseEditText.addTextChangedListener(new TextWatcher() {

			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Sending is enabled while the field holds any text, and disabled once it is
				// empty.
				if (s.length() > 0) {
					sendButton.setClickable(true);
					sendButton.setColorFilter(style.getMessages().getBubbleMineBackgroundColor());
				} else {
					sendButton.setClickable(false);
					sendButton.setColorFilter(style.getMessages().getBubbleTheirsBackgroundColor());
				}
			}
		});
	}

	public void sendMessage() {
		// The intent has no action, so `ResponseSenderService.onHandleIntent` routes it to
		// `processIntent`, which reads the "key_text_reply" CharSequence and the "notification"
		// parcel set here.
		Intent intent = new Intent(this, ResponseSenderService.class);
		final Bundle bundle = new Bundle();
		bundle.putCharSequence("key_text_reply",responseEditText.getText());
		bundle.putParcelable("notification",notification);
		intent.putExtras(bundle);
		startService(intent);
		finish();
	}

	public void closeWindow(){
		finish();
	}

	public void viewMessage(){
		// The notification is passed on so the opened screen can show the full conversation before
		// this window closes.
		IntroAct_.intent(this).notification(notification).start();

		closeWindow();
	}
}
