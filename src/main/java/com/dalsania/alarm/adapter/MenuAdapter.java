/*
 * Shows the app menu as rows of icon and title, taken from a map keyed by row position, and turns
 * a tap into an action chosen by that position. Position 3 opens the app's store page, 2 a video,
 * 4 a share chooser, 5 a feedback email and 6 the publisher's store listing. Every other position
 * starts SettingActivity, with a header title for 0, 1 and 7. After the action, the host
 * activity's menuDialog is dismissed.
 */
package com.dalsania.alarm.adapter;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalsania.alarm.HomeActivity;
import com.dalsania.alarm.R;
import com.dalsania.alarm.SettingActivity;
import com.dalsania.alarm.model.Menu;

import java.util.HashMap;

public class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.MenuViewHolder> {
	/**
	 * Keys are adapter positions. getItemCount uses the entry count, so keys must run from 0 to
	 * size - 1 for each row to find its entry.
	 */
	private HashMap<Integer, Menu> menus;
	private HomeActivity activity;

	public MenuAdapter(HomeActivity context, HashMap<Integer, Menu> menus) {
		this.menus = menus;
		this.activity = context;
	}

	@Override
	public MenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createMenuViewHolder(parent, viewType);
	}

	@Override
	public void onBindViewHolder(MenuViewHolder viewHolder, final int position) {
		bindMenu(viewHolder, position);
	}

	@Override
	public int getItemCount() {
		return menus != null ? menus.size() : 0;
	}

	public void bindMenu(MenuViewHolder viewHolder, final int position) {
		if (menus != null && !menus.isEmpty()) {
			final Menu menu = menus.get(position);
			// A position with no entry leaves the recycled row's old icon, text and click listener
			// in place.
			if (menu != null) {
				viewHolder.iconImage.setImageResource(menu.getIconResId());
				viewHolder.menuText.setText(menu.getTitle());

				viewHolder.menuLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onMenuItemClicked(position);
					}
				});
			}
		}
	}

	private void onMenuItemClicked(int position) {
		if (activity != null) {
			Intent intent = new Intent(activity, SettingActivity.class);
			// "type" carries the position and is added for every tap, though only the
			// SettingActivity branch below starts this intent.
			intent.putExtra("type", position);
			// Only 0, 1 and 7 get a "header" extra; any other position that reaches
			// SettingActivity gets none.
			switch (position) {
			case 0:
				intent.putExtra("header", activity.getString(R.string.menu_terms));
				break;
			case 1:

				intent.putExtra("header", activity.getString(R.string.menu_tips));
				break;
			case 7:

				intent.putExtra("header", activity.getString(R.string.menu_about));
				break;
			}
			if (position == 3) {
				Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
				Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
				// These flags open the store page as its own task, which is not kept in the back
				// history.
				goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
				try {
					activity.startActivity(goToMarket);
				} catch (ActivityNotFoundException e) {
					activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id="
							+ activity.getPackageName())));
				}
			} else if (position == 2) {
				openYoutubeVideo("CpKwXUfdroQ");
			} else if (position == 4) {
				Intent share = new Intent(Intent.ACTION_SEND);
				share.setType("text/plain");
				share.putExtra(Intent.EXTRA_SUBJECT, "Station Alarm");
				String sharePath = "https://play.google.com/store/apps/details?id=" + activity.getPackageName();
				String subject = "Now never miss railway station or your destination again because you fell asleep. Click here to download Station Alarm app : ";
				share.putExtra(Intent.EXTRA_TEXT, subject + sharePath);
				// The chooser lets the user pick the app that receives the subject and text.
				activity.startActivity(Intent.createChooser(share, "Share via"));
			} else if (position == 5) {
				sendFeedbackEmail();
			} else if (position == 6) {
				openPublisherPage();
			} else {
				activity.startActivity(intent);
			}
			if (activity.menuDialog != null) {
				activity.menuDialog.dismiss();
			}
		}
	}

	private void sendFeedbackEmail() {
		// SENDTO with a mailto: address limits the choice to email apps; a Toast is shown if none
		// can take it.
		Intent mailIntent = new Intent(Intent.ACTION_SENDTO);
		mailIntent.setType("text/plain");
		mailIntent.setData(Uri.parse("mailto:" + activity.getString(R.string.about_email_id)));
		mailIntent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.mail_subject));
		mailIntent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.mail_salutation));
		mailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			activity.startActivity(Intent.createChooser(mailIntent, activity.getString(R.string.mail_intent_chooser)));
		} catch (android.content.ActivityNotFoundException ex) {
			Toast.makeText(activity, activity.getString(R.string.mail_exception), Toast.LENGTH_SHORT).show();
		}
	}

	private void openPublisherPage() {
		// Searches the store for the publisher given by the developer_name string; without a store
		// app, only a Toast is shown.
		Uri uri = Uri.parse("market://search?q=pub:" + activity.getString(R.string.developer_name));
		Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
		goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			activity.startActivity(goToMarket);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(activity, activity.getString(R.string.google_play_exception), Toast.LENGTH_SHORT).show();
		}
	}

	public void openYoutubeVideo(String id) {
		// The video app's own scheme is tried first, and the web page is opened when no app
		// handles it.
		Intent appIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + id));
		Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=" + id));
		try {
			activity.startActivity(appIntent);
		} catch (ActivityNotFoundException ex) {
			activity.startActivity(webIntent);
		}
	}

	public MenuViewHolder createMenuViewHolder(ViewGroup parent, int position) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_menu, parent, false);
		return new MenuViewHolder(view);
	}

	public class MenuViewHolder extends RecyclerView.ViewHolder {
		public RelativeLayout menuLayout;
		public ImageView iconImage;
		public TextView menuText;

		public MenuViewHolder(View itemView) {
			super(itemView);
			this.menuLayout = (RelativeLayout) itemView.findViewById(R.id.menu_layout);
			this.iconImage = (ImageView) itemView.findViewById(R.id.menu_image_icon);
			this.menuText = (TextView) itemView.findViewById(R.id.menu_list_text);
		}
	}

}
