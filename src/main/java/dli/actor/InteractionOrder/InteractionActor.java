package dli.actor.InteractionOrder;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;

import dli.actor.Actor;
import dli.model.action.IActionRequest;
import dli.model.operationdata.IOperationData;
import dli.model.operationdata.book.BookOperationData;
import dli.ui.page.PageView;
import dli.ui.pageitem.PageItem;
import dli.vo.book.IBookData;
import dli.vo.interact.Action;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InteractionActor extends Actor {
	private static final String MEPUB_ANIME = "mepub://mepub_anime/";
	private static final String MEPUB = "mepub://";
	private static final String WEB_LINK = "http://";
	private static final String SECURE_WEB_LINK = "https://";
	private IBookData _book;
	private BookOperationData _bookOperationData;
	private Action _action;
	private PageView _page;
	private ArrayList<Object> transAnimation;
	private ArrayList<Object> othersAnimation;
	/**
	 * Running start offset in milliseconds for the next animation; it is 0 only before an effect's
	 * first animation.
	 */
	private int intervals = 0;
	/**
	 * Sums of the x and y deltas of the translations built so far, so each later move covers only
	 * the remaining distance.
	 */
	private float endXTemp;
	private float endYTemp;
	private AnimationSet animationSet;
	private PageItem target;

	@Override
	public boolean execute(IActionRequest request, IOperationData data) {
		_bookOperationData = (BookOperationData) data;
		_book = _bookOperationData.getBookData();
		_action = ((InteractionOrderRequest) request).getAction();
		_page = ((InteractionOrderRequest) request).getPageView();

		switch (request.getActionType()) {
		case InteractionOrderRequest.SWITCH_DISPLAY:
			target = _page.getTargetItem(_action.getTargetID());
			target.getData().setVisible(!target.getData().getVisible());
			break;

		case InteractionOrderRequest.OPEN_LINK:
			if (_action.getActionArg("uri").indexOf(MEPUB) == 0) {
				_bookOperationData.setCurentPageNumber(_book.getPageIndex(_book
						.getPageById(_action.getActionArg("uri").split("=")[1])));
			} else if (_action.getActionArg("uri").indexOf(WEB_LINK) == 0
					|| _action.getActionArg("uri").indexOf(SECURE_WEB_LINK) == 0) {
				Uri uri = Uri.parse(_action.getActionArg("uri"));
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				_page.getContext().startActivity(it);
			} else {
				Log.d("trace", String.valueOf(_action.getActionType()) + ": "
						+ _action.getActionArg("uri"));
			}

			break;

		case InteractionOrderRequest.EFFECTS:
			if (_action.getActionArg("uri").indexOf(MEPUB_ANIME) == 0) {
				animationSet = new AnimationSet(true);
				intervals = 0;
				endYTemp = 0;
				endXTemp = 0;
				transAnimation = new ArrayList<Object>();
				othersAnimation = new ArrayList<Object>();

				target = _page.getTargetItem(_action.getTargetID());

				/** 取得json字符串*/
				Uri uri = Uri.parse(_action.getActionArg("uri"));
				// Drops the path's first and last characters and wraps the rest as the effectsJson
				// value, so a path /[...]/ becomes {effectsJson:[...]}.
				String args = "{effectsJson:"
						+ uri.getPath().substring(1, uri.getPath().length() - 1)
						+ "}";
				int i;
				try {
					JSONObject jb = new JSONObject(args);
					JSONArray jsonEffectsArray = (JSONArray) jb
							.get("effectsJson");
					for (i = 0; i < jsonEffectsArray.length(); i++) {
						JSONObject effect = (JSONObject) jsonEffectsArray.get(i);
						if (effect.getString("type").equals("move")) {
							// Move coordinates are absolute; subtracting the item's position gives
							// deltas, e.g. x 300 for an item at 100 gives 200.
							translateAnim(
									0,
									Float.valueOf(effect.getString("x"))
											- _book.getPageItem(
													_action.getTargetID()).getX(),
									0,
									Float.valueOf(effect.getString("y"))
											- _book.getPageItem(
													_action.getTargetID()).getY(),
									Integer.valueOf(effect.getString("speed")));
							// Adds a speed-dependent share of this move's duration to intervals.
							addIntervals(Integer.valueOf(effect.getString("speed")));
						} else if (effect.getString("type").equals("swing")) {
							swingEffects(
									Integer.valueOf(effect.getString("times")),
									Integer.valueOf(effect.getString("angle")),
									Integer.valueOf(effect.getString("speed")));
						} else if (effect.getString("type").equals("rotate")) {
							rotateAnim(
									Float.valueOf(effect.getString("angleFrom")),
									Float.valueOf(effect.getString("angleTo")),
									Integer.valueOf(effect.getString("speed")));
							// Adds the speed once more, so the next step's offset lies past this
							// rotation's end.
							intervals = intervals
									+ Integer.valueOf(effect.getString("speed"));
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				for (i = othersAnimation.size() - 1; i >= 0; i--) {
					animationSet.addAnimation((Animation) othersAnimation
							.get(i));
				}
				for (i = transAnimation.size() - 1; i >= 0; i--) {
					animationSet.addAnimation((Animation) transAnimation.get(i));

				}
				// 设置初始位置且不执行动画后重新载入
				animationSet.setFillBefore(false);
				animationSet.setFillAfter(true);
				target.startAnimation(animationSet);
			}

			break;

		default:
			Log.d("trace", String.valueOf(_action.getActionType()) + ": "
					+ _action.getTargetID());
		}
		return false;
	}

	@Override
	public boolean canDo(IActionRequest request) {
		return request instanceof InteractionOrderRequest ? true : false;
	}

	/** 根据动作速度进行相应的延续动作 */
	private int addIntervals(int speed) {
		// The share depends on speed: up to 500 adds 40%, up to 1000 adds 50%, up to 1500 adds
		// 70%, up to 2000 adds 80%, and other values add nothing. The += truncates, e.g. intervals
		// 1 and speed 333 give 134.
		if (speed >= 0 && speed <= 500) {
			intervals += speed * 0.4;
		} else if (speed > 500 && speed <= 1000) {
			intervals += speed * 0.5;
		} else if (speed > 1000 && speed <= 1500) {
			intervals += speed * 0.7;
		} else if (speed > 1500 && speed <= 2000) {
			intervals += speed * 0.8;
		}
		return intervals;
	}

	/** 摇摆效果 */
	private void swingEffects(int times, int angle, int speed) {
		// The angles sum to zero: angle, then times pairs of -2·angle and +2·angle, then -angle.
		// With times 1 and speed 100 in a fresh effect, the offsets are 1, 101, 201 and 301.
		rotateAnim(0, angle, speed);
		for (int i = 0; i < times; i++) {
			rotateAnim(0, -2 * angle, speed);
			rotateAnim(0, 2 * angle, speed);
		}
		rotateAnim(0, -angle, speed);
		intervals = intervals - speed;
	}

	/** 旋转动画方法 */
	private RotateAnimation rotateAnim(float angFrom, float angTo, int speed) {
		// An effect's first animation starts at offset 1, and each later one adds its own speed,
		// e.g. offset 101 followed by speed 200 gives 201.
		if (intervals == 0) {
			intervals = 1;
		} else {
			intervals = intervals + speed;
		}
		RotateAnimation ra = new RotateAnimation(angFrom, angTo,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		ra.setDuration(speed);
		ra.setStartOffset(intervals);
		othersAnimation.add(ra);
		return ra;
	}

	/** 平移动画方法 */
	private TranslateAnimation translateAnim(float begX, float targetX,
			float begY, float targetY, int speed) {
		if (intervals == 0) {
			intervals = 1;
		} else {
			intervals = intervals + speed;
			// Later moves subtract the distance already covered. A first move to dx 200 sets
			// endXTemp to 200, and a second move to dx 350 becomes a 150 translation, leaving
			// endXTemp at 350.
			targetX = targetX - endXTemp;
			targetY = targetY - endYTemp;
		}
		TranslateAnimation ta = new TranslateAnimation(begX, targetX, begY,
				targetY);
		ta.setDuration(speed);
		ta.setStartOffset(intervals);
		transAnimation.add(ta);
		endXTemp = endXTemp + targetX;
		endYTemp = endYTemp + targetY;
		return ta;
	}
}
