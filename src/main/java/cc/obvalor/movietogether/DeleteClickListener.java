/*
 * Click handler that calls del() on the emoticonsBarView of the ChatActivity it was built with.
 * The public constructor stores the activity through initDefault, and the view field is only
 * non-null after ChatActivity$$ViewInjector.inject has filled it, so a click before inject or
 * after reset fails. When the static $change is set, onClick and construction are forwarded to its
 * _access$dispatch, and access$super, initFromArgs and rethrow let that forwarded code reach this
 * object's Object methods and constructor paths.
 */
package cc.obvalor.movietogether;

import android.view.View;

import com.android.build.gradle.internal.incremental.IncrementalChange;
import com.android.build.gradle.internal.incremental.InstantReloadException;

public class DeleteClickListener implements View.OnClickListener {
  public static IncrementalChange $change;
  /**
   * Assigned in initDefault before any dispatch, so it holds the constructor argument even when
   * $change is non-null.
   */
  public ChatActivity activity;

  public DeleteClickListener(ChatActivity chatActivity) {
    initDefault(chatActivity);
  }

  public void onClick(View v) {
    IncrementalChange instantChange = $change;
    if (instantChange != null) instantChange._access$dispatch("onClick.(Landroid/view/View;)V", new Object[] { this, v });
    else {
        // The view is read at click time, not captured, so its current value on the activity is
        // what del() is called on.
        activity.emoticonsBarView.del();
    }
  }

  DeleteClickListener(Object[] args, InstantReloadException instantReloadExceptionParam) {
    initFromArgs(args, instantReloadExceptionParam);
  }

  /**
   * args[0] is the array itself and args[1] the activity; after init$args, chatActivity is read
   * back from args[1], so whatever the dispatch leaves there is what init$body receives.
   */
  private void initDefault(ChatActivity chatActivity) {
    IncrementalChange instantChange = $change;
    this.activity = chatActivity;
    if (instantChange != null) {
      Object[] args = new Object[2];
      args[0] = args;
      args[1] = chatActivity;
      Object[] initArgs = (Object[]) instantChange._access$dispatch("init$args.([Ljava/lang/Object;Lcc/obvalor/movietogether/ChatActivity;)Ljava/lang/Object;", args);
      chatActivity = (ChatActivity) args[1];
      initFromArgs(initArgs, null);
    }
    // Gets this and the activity taken from the array, not necessarily the one passed in.
    if (instantChange != null) instantChange._access$dispatch("init$body.(Lcc/obvalor/movietogether/ChatActivity$1;Lcc/obvalor/movietogether/ChatActivity;)V", new Object[] { this, chatActivity });
  }

  private void initFromArgs(Object[] args, InstantReloadException instantReloadExceptionParam) {
    try {
      java.lang.String value = ((java.lang.String) args[0]);
      // One hash re-runs initDefault with args[1] cast to ChatActivity, the other leaves the
      // object as is, and any other String throws InstantReloadException naming the class path.
      switch (value.hashCode()) {
        case -1968665286:
        break;
        case -1034296199:
        initDefault((ChatActivity) args[1]);
        break;
        default:
        throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s", value, value.hashCode(), "cc/obvalor/movietogether/ChatActivity$1"));
      }
    } catch (Throwable exceptionParam) {
      throw rethrow(exceptionParam);
    }
  }

  // Lets hot-swapped code call the Object methods of this instance.
  public static Object access$super(DeleteClickListener listener, String name, Object... args) {
    try {
      Object result;
      // Matches the hash of name to a private Object wrapper; int and boolean results are boxed,
      // void calls give null, and an unknown name throws.
      switch (name.hashCode()) {
        case -2128160755:
        result = listener.superToString();
        break;
        case -1600833221:
        // Both wait arguments are taken as Number and narrowed, so the caller may box them as any
        // numeric type.
        listener.superWait(((Number) args[0]).longValue(), ((Number) args[1]).intValue());
        result = null;
        break;
        case -1554832987:
        listener.superFinalize();
        result = null;
        break;
        case -1166127280:
        listener.superNotify();
        result = null;
        break;
        case -1021472056:
        listener.superWait(((Number) args[0]).longValue());
        result = null;
        break;
        case -712101345:
        listener.superNotifyAll();
        result = null;
        break;
        case 201261558:
        result = listener.superGetClass();
        break;
        case 244142972:
        listener.superWait();
        result = null;
        break;
        case 1403628309:
        result = new Integer(listener.superHashCode());
        break;
        case 1814730534:
        result = new Boolean(listener.superEquals(args[0]));
        break;
        case 2025021518:
        result = listener.superClone();
        break;
        default:
        throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s", name, name.hashCode(), "cc/obvalor/movietogether/ChatActivity$1"));
      }
      return result;
    } catch (Throwable exceptionParam) {
      throw rethrow(exceptionParam);
    }
  }

  /**
   * Casting to the type variable lets a checked Throwable be thrown without a throws clause;
   * callers write throw rethrow(e) so the compiler treats the branch as ending.
   */
  private static  <T extends Throwable> RuntimeException rethrow(Throwable exceptionParam) throws T {
    throw (T) exceptionParam;
  }

  /**
   * These wrappers call Object's implementations through super, the only route access$super has to
   * them.
   */
  private String superToString() {
    return super.toString();
  }

  private void superWait(long timeout, int nanos) throws InterruptedException {
    super.wait(timeout, nanos);
  }

  private void superFinalize() throws Throwable {
    super.finalize();
  }

  private void superNotify() {
    super.notify();
  }

  private void superWait(long timeout) throws InterruptedException {
    super.wait(timeout);
  }

  private void superNotifyAll() {
    super.notifyAll();
  }

  private Class superGetClass() {
    return super.getClass();
  }

  private void superWait() throws InterruptedException {
    super.wait();
  }

  private int superHashCode() {
    return super.hashCode();
  }

  private boolean superEquals(Object other) {
    return super.equals(other);
  }

  private Object superClone() throws CloneNotSupportedException {
    return super.clone();
  }
}
