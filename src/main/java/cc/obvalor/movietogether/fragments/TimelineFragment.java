/*
 * Shows a user's profile page: a header with avatar, name, age and gender icon, friend and
 * activity counts, then a RecyclerView of that user's tags and timeline entries. onCreateView
 * binds the views and reads the "user" argument. It then wires the adapter and a footer whose
 * Runnable runs requestList, and fetches the profile so the header can be drawn once and the
 * counts filled. The list, tagList and counts state is shared: the adapter reads the lists in
 * place, and public notify methods let other screens update them. A scroll listener moves the
 * header with a parallax effect and fades the toolbar title in or out. The host activity must be a
 * BaseActivity that also implements Callback, and the notify methods need onCreateView to have run
 * first.
 */
package cc.obvalor.movietogether.fragments;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import cc.obvalor.movietogether.AppContext;
import cc.obvalor.movietogether.BaseActivity;
import cc.obvalor.movietogether.ContactActivity;
import cc.obvalor.movietogether.ImpressionActivity;
import cc.obvalor.movietogether.ImpressionMangeActivity;
import cc.obvalor.movietogether.MyDateActivity;
import cc.obvalor.movietogether.MyFriendActivity;
import cc.obvalor.movietogether.MyProfileActivity;
import cc.obvalor.movietogether.R;
import cc.obvalor.movietogether.adapters.TimelineAdapter;
import cc.obvalor.movietogether.beans.TagBean;
import cc.obvalor.movietogether.beans.TimelineBean;
import cc.obvalor.movietogether.beans.UserBean;
import cc.obvalor.movietogether.itemdecorations.DividerItemDecoration;
import cc.obvalor.movietogether.network.API;
import cc.obvalor.movietogether.utils.MyCallback;
import cc.obvalor.movietogether.utils.PxUtils;
import cc.obvalor.movietogether.utils.QuickReturnUtils;
import cc.obvalor.movietogether.utils.RecyclerViewFooter;
import cc.obvalor.movietogether.utils.ToastUtils;
import cc.obvalor.movietogether.widgets.SelectableRoundedImageView;

import com.torvivex.gallery.AnimationRect;
import com.torvivex.gallery.GalleryAnimationActivity;

import java.util.ArrayList;

public class TimelineFragment extends Fragment {

	/**
	 * This same list instance is handed to TimelineAdapter, so requestList refills it in place
	 * instead of creating a new one.
	 */
	private ArrayList<TimelineBean> list = new ArrayList<>();
	/**
	 * Also shared with the adapter; getTags and notifyTagChange replace its contents in place.
	 */
	private ArrayList<TagBean> tagList = new ArrayList<>();
	private BaseActivity parent;
	private UserBean userBean;
	private RecyclerView.LayoutManager layoutManager;
	private TimelineAdapter adapter;
	private RecyclerViewFooter footer;

	@InjectView(R.id.recyclerView)
	public RecyclerView recyclerView;
	@InjectView(R.id.avatarImageView)
	SelectableRoundedImageView avatarImageView;
	@InjectView(R.id.swipeRefreshLayout)
	SwipeRefreshLayout swipeRefreshLayout;
	@InjectView(R.id.inviteAppraiseBtn)
	TextView inviteAppraiseBtn;
	@InjectView(R.id.nameTextView)
	TextView nameTextView;
	@InjectView(R.id.headerView)
	RelativeLayout headerView;
	@InjectView(R.id.infoView)
	LinearLayout infoView;
	@InjectView(R.id.friendCountTextView)
	TextView friendCountTextView;
	@InjectView(R.id.dateCountTextView)
	TextView dateCountTextView;
	@InjectView(R.id.tipLayout)
	RelativeLayout emptyView;

	private Drawable male;
	private Drawable female;
	private TagBean myTagBean;
	private ValueAnimator headerColorAnimation;
	private ValueAnimator titlebarTextColorAnimator;
	/**
	 * Both offsets are negative pixel values that setupHeaderViewAnimation derives from dp.
	 */
	private int      mMinHeaderTranslation = 0;
	private int needAnimateOffset = 0;
	/**
	 * True while the title color animator is in its forward state, so start and reverse each run
	 * once per crossing rather than on every scroll event.
	 */
	private boolean titleShowed = false;
	/**
	 * Set once setupViews has run, either from a complete argument bean or from the first profile
	 * response, so later responses only refresh the counts.
	 */
	private boolean loadFinished = false;
	private boolean isSelf;
	private boolean isFriend;
	/**
	 * Index 0 holds the friend count and index 1 the activity count; it stays null until a profile
	 * response arrives.
	 */
	private int[] counts;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast throws if the host activity is not a BaseActivity.
		parent = (BaseActivity) getActivity();
		male = ContextCompat.getDrawable(parent, R.drawable.ic_sex_male_white);
		female = ContextCompat.getDrawable(parent, R.drawable.ic_sex_female_white);
		// An ImageSpan draws nothing without bounds, so both icons get a 12sp square up front.
		male.setBounds(0, 0, PxUtils.sp2px(getActivity(), 12), PxUtils.sp2px(getActivity(), 12));
		female.setBounds(0, 0, PxUtils.sp2px(getActivity(), 12), PxUtils.sp2px(getActivity(), 12));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_timeline, container, false);
		ButterKnife.inject(this, view);
		swipeRefreshLayout.setColorSchemeResources(R.color.theme_primary);
		swipeRefreshLayout.setProgressBackgroundColorSchemeResource(R.color.white);

		// The "user" argument is required; the id check decides whether this is the viewer's own
		// page.
		userBean = getArguments().getParcelable("user");
		isSelf = userBean.getId().equals(AppContext.getToken().id);
		// A bean that already has a name counts as complete, so the header is drawn at once
		// instead of waiting for the network.
		if (userBean.getName() != null) {
			setupViews();
			loadFinished = true;
		}

		layoutManager = new LinearLayoutManager(getActivity());
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), null));
		adapter = new TimelineAdapter(parent, parent.getQueue(), list, tagList);
		adapter.setIsSlef(isSelf);
		recyclerView.setAdapter(adapter);
		// requestList is the only loader of the timeline list; it runs whenever the footer invokes
		// this Runnable.
		footer = RecyclerViewFooter.create(recyclerView, new Runnable() {
			@Override
			public void run() {
				requestList();
			}
		});
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A pull to refresh fetches only the profile and counts; the timeline list is not
				// re-requested here.
				API.profile(parent.getQueue(), userBean.getId(), new MyCallback.Callback1<UserBean>() {
					@Override
					public Object run(UserBean param) {
						// The view fields are null after onDestroyView, so a response that arrives
						// late is dropped.
						if (swipeRefreshLayout == null) {
							return null;
						}
						swipeRefreshLayout.setRefreshing(false);
						if (param != null) {
							if (!loadFinished) {
								loadFinished = true;
								userBean = param;
								setupViews();
							}
							counts = param.getCounts();
							// A null counts array or one shorter than two entries throws here, and
							// both counters then show 0.
							try {
								friendCountTextView.setText(counts[0] + "\n好友");
								dateCountTextView.setText(counts[1] + "\n活动");
							}catch (Exception e){
								friendCountTextView.setText(0 + "\n好友");
								dateCountTextView.setText(0 + "\n活动");
							}
						}
						return null;
					}
				}, new MyCallback.Callback1<String>() {
					@Override
					public Object run(String param) {
						if (swipeRefreshLayout != null) {
							swipeRefreshLayout.setRefreshing(false);
						}
						ToastUtils.show(param);
						return null;
					}
				});
			}
		});

		// This initial fetch is handled like the refresh path, but with no spinner to stop;
		// friendCountTextView serves as the check that the view still exists.
		API.profile(parent.getQueue(), userBean.getId(), new MyCallback.Callback1<UserBean>() {
			@Override
			public Object run(UserBean param) {
				if (friendCountTextView == null) {
					return null;
				}
				if (param != null) {
					if (!loadFinished) {
						loadFinished = true;
						userBean = param;
						setupViews();
					}
					counts = param.getCounts();
					try {
						friendCountTextView.setText(counts[0] + "\n好友");
						dateCountTextView.setText(counts[1] + "\n活动");
					}catch (Exception e){
						friendCountTextView.setText(0 + "\n好友");
						dateCountTextView.setText(0 + "\n活动");
					}

				}
				return null;
			}
		}, new MyCallback.Callback1<String>() {
			@Override
			public Object run(String param) {
				ToastUtils.show(param);
				return null;
			}
		});
		// Must come after isSelf is set above, because the invite button depends on it.
		setupHeaderViewAnimation();

		return view;
	}

	private void setupViews() {
		// Recomputed because userBean may have just been replaced by a profile response.
		isSelf = userBean.getId().equals(AppContext.getToken().id);
		isFriend = userBean.getRelation() == 1;
		getTags(isSelf);
		parent.loadImage(userBean.getAvatarUrl(), avatarImageView);

		String name = userBean.getName();
		// Example: name "Sam" and age 20 give "Sam     20   " (13 chars). The size span covers
		// indices 3 to 11, drawing the spaces and age at 12dp. The image span replaces the final
		// space at index 12 with the gender icon.
		SpannableString spannableString = new SpannableString(name + "     " + userBean.getAge() + "   "); //跟空格有关的哪里开始设置span即代表设置在这之前插入的图片的span
		// Any gender value other than "male" gets the female icon.
		Drawable drawable = userBean.getGender().equals("male") ? male : female;
		spannableString.setSpan(new AbsoluteSizeSpan(12, true), name.length(), spannableString.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableString.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE), spannableString.length() - 1, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		nameTextView.setText(spannableString);
		avatarImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// On the viewer's own page the avatar opens MyProfileActivity. Otherwise the
				// gallery opens a single avatar URL paired with a null animation rect at position
				// 0.
				if (isSelf) {
					MyProfileActivity.start(parent, userBean);
				} else {
					ArrayList<AnimationRect> animationRectArrayList = new ArrayList<>();
					animationRectArrayList.add(null);
					ArrayList<String> thumbnailUrlsList = new ArrayList<>();
					thumbnailUrlsList.add(userBean.getAvatarUrl());
					Intent intent = GalleryAnimationActivity.newIntent(parent, thumbnailUrlsList, animationRectArrayList, 0);
					parent.startActivity(intent);
				}
			}
		});

		// One animation instance is shared by both counters.
		final Animation animation = AnimationUtils.loadAnimation(parent, R.anim.scale_text);
		friendCountTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The counters react to taps only on the viewer's own page.
				if (isSelf) {
					friendCountTextView.startAnimation(animation);
					MyFriendActivity.start(parent);
				}
			}
		});
		dateCountTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isSelf) {
					dateCountTextView.startAnimation(animation);
					MyDateActivity.start(parent);
				}
			}
		});
	}

	/**
	 * Both branches replace the whole list with the response and turn off load-more, so the list
	 * holds a single page. A null response leaves the old entries and only refreshes the empty
	 * view.
	 */
	private void requestList() {
		if (isSelf) {
			API.timelines(parent.getQueue(),
					new MyCallback.Callback1<ArrayList<TimelineBean>>() {
						@Override
						public Object run(ArrayList<TimelineBean> param) {
							if (emptyView == null) {
								return null;
							}
							if (param == null) {
								footer.setCanLoadMore(false);
								refreshEmptyView();
							} else {
								list.clear();
								list.addAll(param);
								adapter.notifyDataSetChanged();
								footer.setCanLoadMore(false);
								refreshEmptyView();
							}
							return null;
						}
					});
		} else {
			API.timelines(parent.getQueue(), userBean.getId(),
					new MyCallback.Callback1<ArrayList<TimelineBean>>() {
						@Override
						public Object run(ArrayList<TimelineBean> param) {
							if (emptyView == null) {
								return null;
							}
							if (param == null) {
								footer.setCanLoadMore(false);
								refreshEmptyView();
							} else {
								list.clear();
								list.addAll(param);
								adapter.notifyDataSetChanged();
								footer.setCanLoadMore(false);
								refreshEmptyView();
							}
							return null;
						}
					});
		}
		// The listener is registered again on each call. Others' tag taps pass the current tagList
		// and myTagBean, which stays null until otherTags responds.
		adapter.setOnClickTag(new TimelineAdapter.OnClickTag() {
			@Override
			public void onClick() {
				if (isSelf) {
					ImpressionMangeActivity.start(parent);
				} else {
					ImpressionActivity.start(getActivity(), ImpressionActivity.FLAG_MODIFY_TAG, tagList, userBean, myTagBean);
				}
			}
		});

	}

	/**
	 * Shows the empty tip only when no timeline entries are held; it requires emptyView to be
	 * bound.
	 */
	void refreshEmptyView() {
		if (list.size() == 0) {
			emptyView.setVisibility(View.VISIBLE);
		} else {
			emptyView.setVisibility(View.GONE);
		}
	}

	private void setupHeaderViewAnimation() {
		Integer colorFrom = getResources().getColor(R.color.theme_primary);
		Integer colorTo = getResources().getColor(R.color.theme_primary_dark);
		// Animates the header background between the two theme colors through ArgbEvaluator
		// whenever it is run.
		headerColorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom, colorTo);
		headerColorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animator) {
				headerView.setBackgroundColor((Integer) animator.getAnimatedValue());
			}
		});

		// INVISIBLE rather than GONE keeps the button's space in the header layout.
		if (!isSelf) {
			inviteAppraiseBtn.setVisibility(View.INVISIBLE);
		} else {
			SpannableString spannableString = new SpannableString("   邀请评价");
			Drawable drawable = ContextCompat.getDrawable(parent, R.drawable.ic_my_invite);
			drawable.setBounds(0, 0, PxUtils.sp2px(getActivity(), 14), PxUtils.sp2px(getActivity(), 14));
			// The icon replaces only the first of the three leading spaces; the other two separate
			// it from the label.
			spannableString.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			inviteAppraiseBtn.setVisibility(View.VISIBLE);
			inviteAppraiseBtn.setText(spannableString);
			inviteAppraiseBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ContactActivity.start(parent, ContactActivity.FLAG_INVITE_COMMENT);
				}
			});
		}

		// At density 2 these become -260px for the clamp and -140px for the title threshold.
		mMinHeaderTranslation = -PxUtils.dip2px(getActivity(), 65 * 2);
		needAnimateOffset = -PxUtils.dip2px(getActivity(), (65 * 2 - 60));

		recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				// The header moves at half the scroll speed. At density 2, a scroll of 200px gives
				// -100, and 600px gives -300, which is clamped to -260.
				float headerTranslationY = -QuickReturnUtils.getScrollY(recyclerView, 1) * 0.5f;
				// Clamp the Y translation to some maximum negative value.
				if (headerTranslationY < mMinHeaderTranslation) {
					headerTranslationY = mMinHeaderTranslation;
				}
				// Crossing -140px (density 2) fades the title in, and crossing back fades it out;
				// a value exactly at the threshold changes nothing.
				if (headerTranslationY < needAnimateOffset && !titleShowed) {
					titlebarTextColorAnimator.start();
					titleShowed = true;
				} else if (headerTranslationY > needAnimateOffset && titleShowed) {
					titlebarTextColorAnimator.reverse();
					titleShowed = false;
				}
				// The info block moves opposite to the header at 0.3 of its shift; a header at
				// -100 puts it at +30.
				infoView.setTranslationY(-headerTranslationY * 0.3f);
				headerView.setTranslationY(headerTranslationY);
			}
		});

		// This is created after the scroll listener is set, but before any scroll can call it. The
		// values fade white from zero alpha to fully opaque.
		titlebarTextColorAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), 0xFFFFFF, 0xFFFFFFFF);
		titlebarTextColorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// The cast requires the host to implement Callback; the toolbar color is changed
				// only while the host reports tab position 3.
				if (((Callback) parent).getNowTabPosition() == 3) {
					((Callback) parent).getToolbar().setTitleTextColor((Integer) animation.getAnimatedValue());
				}
			}
		});


	}


	/**
	 * Implemented by the host activity so this fragment can reach the toolbar and check the
	 * current tab.
	 */
	public interface Callback {
		public int getNowTabPosition();

		public Toolbar getToolbar();

	}

	/**
	 * The parameter shadows the field. For another user, the second callback value is stored in
	 * myTagBean even when the tag list is null.
	 */
	public void getTags(boolean isSelf) {
		if (isSelf) {
			API.tags(parent.getQueue(), new MyCallback.Callback1<ArrayList<TagBean>>() {
				@Override
				public Object run(ArrayList<TagBean> param) {
					if (param != null) {
						tagList.clear();
						tagList.addAll(param);
						adapter.notifyDataSetChanged();
					}
					return null;
				}
			});
		} else {
			API.otherTags(parent.getQueue(), userBean.getId(), new MyCallback.Callback2<ArrayList<TagBean>, TagBean>() {
				@Override
				public Object run(ArrayList<TagBean> param, TagBean myTag) {
					if (param != null) {
						tagList.clear();
						tagList.addAll(param);
						adapter.notifyDataSetChanged();
					}
					myTagBean = myTag;
					return null;
				}
			});
		}
	}

	public boolean getIsSelf() {
		return isSelf;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Replaces the tags and myTagBean from outside; the adapter must already exist.
	 */
	public void notifyTagChange(ArrayList<TagBean> tags, TagBean tagBean) {
		tagList.clear();
		tagList.addAll(tags);
		myTagBean = tagBean;
		adapter.notifyDataSetChanged();
	}

	/**
	 * Does nothing before counts is loaded, and never goes below zero.
	 */
	public void notiDeleteFriend() {
		if(counts!= null && counts[0] > 0) {
			counts[0] = counts[0] - 1;
			friendCountTextView.setText(counts[0] + "\n好友");
		}
	}

	/**
	 * Changes only counts[1], with no null or zero check; the activity counter text keeps its old
	 * value.
	 */
	public void notiDeleteGroup(){
		counts[1] = counts[1] - 1;
	}
	/**
	 * Lowers the activity count the same way notiDeleteFriend lowers the friend count.
	 */
	public void notiDeleteActive() {
		if(counts != null && counts[1] > 0) {
			counts[1] = counts[1] - 1;
			dateCountTextView.setText(counts[1] + "\n活动");
		}
	}

	public boolean getTitleShowed() {
		return titleShowed;
	}

	/**
	 * The listeners set in setupViews read the userBean field, so they pick up this new bean.
	 * Spacing here is two spaces on each side: "Sam  20  " puts the icon at index 8.
	 */
	public void notifyModifyProfile(UserBean userBean) {
		this.userBean = userBean;
		parent.loadImage(userBean.getAvatarUrl(), avatarImageView);

		String name = userBean.getName();
		SpannableString spannableString = new SpannableString(name + "  " + userBean.getAge() + "  ");
		Drawable drawable = userBean.getGender().equals("male") ? male : female;
		spannableString.setSpan(new AbsoluteSizeSpan(12, true), name.length(), spannableString.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableString.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE), spannableString.length() - 1, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		nameTextView.setText(spannableString);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Clearing the view fields is what makes the pending network callbacks drop their late
		// results.
		ButterKnife.reset(this);
	}
}
