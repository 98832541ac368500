/*
 * Lists the user's interactive notifications under a title that counts the unread ones.
 * onCreateView builds the adapter, fills it from the InteractiveNotificationManager singleton's
 * current lists, plays a fall-down layout animation and asks the manager to fetch notifications
 * with this fragment as callback. When that fetch succeeds, onNotificationsChanged rebuilds the
 * whole list. While resumed, the fragment is also registered for unread-count changes, which
 * refresh only the title and the unread marks.
 */
package com.drarefen.kizyplay.fragments.message;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.drarefen.app.helpers.StringHelper;
import com.drarefen.epos.manager.InteractiveNotificationManager;
import com.drarefen.epos.models.EPError;
import com.drarefen.epos.models.InteractiveNotification;
import com.drarefen.kizyplay.R;
import com.drarefen.kizyplay.adapters.MessageAdapter;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("FieldCanBeLocal")
public class MessageHomeFragment extends Fragment implements InteractiveNotificationManager.OnUnReadListener, InteractiveNotificationManager.InteractiveNotificationListener
{
	private TextView               tvTitle;
	private RecyclerView           rvList;
	private MessageAdapter adapter;

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_home_message,container,false);

		rvList = view.findViewById(R.id.fragment_home_list_message);
		tvTitle = view.findViewById(R.id.fragment_home_message_title);

		// The adapter must exist before showNotifications, which hands the lists to it.
		adapter = new MessageAdapter();

		LayoutAnimationController animationController = AnimationUtils.loadLayoutAnimation(getContext(), R.anim.layout_animation_fall_down);

		showNotifications();
		rvList.setLayoutAnimation(animationController);
		rvList.setAdapter(adapter);
		rvList.scheduleLayoutAnimation();

		// The login loads no notification: they are fetched here, and shown again once they come.
		InteractiveNotificationManager.getInstance().startGetInteractiveNotification(this);

		return view;
	}

	private void showNotifications()
	{
		// Unread notifications come first, then the full list. Nothing removes entries present in
		// both, and a null list from the manager is skipped.
		List<InteractiveNotification> notifications = new ArrayList<>();
		List<InteractiveNotification> list_unread = InteractiveNotificationManager.getInstance().getUnreadNotifications();

		if (list_unread != null)
		{
			notifications.addAll(list_unread);
		}

		if (InteractiveNotificationManager.getInstance().getAllNotifications() != null)
		{
			notifications.addAll(InteractiveNotificationManager.getInstance().getAllNotifications());
		}

		adapter.setList(notifications);
		adapter.setListUnread(list_unread);
		// A null unread list counts as zero, which gives the no-new-message title.
		updateTitle(list_unread != null ? list_unread.size() : 0);
	}

	@Override
	public void onNotificationsChanged(boolean success, @Nullable EPError error)
	{
		// A failed fetch leaves the list as it is. The refresh is also skipped whenever getView()
		// is null, as before onCreateView returns or after the view is destroyed.
		if (success && getView() != null)
		{
			showNotifications();
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();

		// Unread-count callbacks arrive only between onResume and onPause.
		InteractiveNotificationManager.getInstance().registerListener(this);
	}

	@Override
	public void onPause()
	{
		super.onPause();
		InteractiveNotificationManager.getInstance().unregisterListener(this);
	}

	@Override
	public void onUnReadNotification(int nb_unread)
	{
		updateTitle(nb_unread);
		adapter.setListUnread(InteractiveNotificationManager.getInstance().getUnreadNotifications());
	}

	private void updateTitle(int nb_unread)
	{
		// For 1 unread the single-form string is used, and for 3 the plural form formatted with 3,
		// both colored through StringHelper. A count of 0 or less shows the no-new-message string.
		if (nb_unread > 0)
		{
			String title = String.format(getString(nb_unread > 1 ? R.string.message_title_multiple : R.string.message_title_single), nb_unread);
			tvTitle.setText(StringHelper.getHeaderColoredText(getContext(), title, R.color.item_message_unread));
		}
		else
		{
			tvTitle.setText(R.string.message_title_no_new_message);
		}
	}
}
