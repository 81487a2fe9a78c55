/*
 * Listener for the emoticon keyboard bar that hands a sent message to the ChatActivity it holds.
 * Only OnSendBtnClick has a local body, passing the stored activity and the message to
 * ChatActivity.access$000; OnKeyBoardStateChange and OnAddBtnClick do nothing unless $change is
 * set. When $change is non-null, all three callbacks forward to its _access$dispatch with int
 * arguments boxed as Integer, and construction runs through init$args and init$body. access$super,
 * initFromArgs and rethrow back that forwarding.
 */
package cc.obvalor.movietogether;

import com.android.build.gradle.internal.incremental.IncrementalChange;
import com.android.build.gradle.internal.incremental.InstantReloadException;
import com.keyboard.XhsEmoticonsKeyBoardBar;

public class KeyBoardListener implements XhsEmoticonsKeyBoardBar.KeyBoardBarViewListener {
  public static IncrementalChange $change;
  /**
   * Stored by initDefault before any dispatch, so the send callback always has the activity passed
   * to the constructor.
   */
  public ChatActivity activity;

  public KeyBoardListener(ChatActivity chatActivity) {
    initDefault(chatActivity);
  }

  public void OnKeyBoardStateChange(int state, int height) {
    IncrementalChange instantChange = $change;
    // state and height are boxed as Integer so they fit the Object[] argument list after this.
    if (instantChange != null) instantChange._access$dispatch("OnKeyBoardStateChange.(II)V", new Object[] { this, new Integer(state), new Integer(height) });
  }

  public void OnSendBtnClick(String msg) {
    IncrementalChange instantChange = $change;
    if (instantChange != null) instantChange._access$dispatch("OnSendBtnClick.(Ljava/lang/String;)V", new Object[] { this, msg });
    else {
        // msg is passed on as received, null or empty included, with no check here.
        ChatActivity.access$000(activity, msg); 
    }
  }

  public void OnAddBtnClick() {
    IncrementalChange instantChange = $change;
    if (instantChange != null) instantChange._access$dispatch("OnAddBtnClick.()V", new Object[] { this });
  }

  /**
   * Constructs from an argument array whose first element must be a String for initFromArgs.
   */
  KeyBoardListener(Object[] args, InstantReloadException instantReloadExceptionParam) {
    initFromArgs(args, instantReloadExceptionParam);
  }

  /**
   * args holds itself and the activity; after init$args the activity is read back from args[1],
   * and init$body gets that value along with this.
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
    if (instantChange != null) instantChange._access$dispatch("init$body.(Lcc/obvalor/movietogether/ChatActivity$3;Lcc/obvalor/movietogether/ChatActivity;)V", new Object[] { this, chatActivity });
  }

  private void initFromArgs(Object[] args, InstantReloadException instantReloadExceptionParam) {
    try {
      java.lang.String value = ((java.lang.String) args[0]);
      // One hash does nothing, the other re-runs initDefault with args[1] cast to ChatActivity,
      // and any other String throws InstantReloadException naming the class path.
      switch (value.hashCode()) {
        case -1968665286:
        break;
        case 893976503:
        initDefault((ChatActivity) args[1]);
        break;
        default:
        throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s", value, value.hashCode(), "cc/obvalor/movietogether/ChatActivity$3"));
      }
    } catch (Throwable exceptionParam) {
      throw rethrow(exceptionParam);
    }
  }

  // Lets hot-swapped code call the Object methods of this instance.
  public static Object access$super(KeyBoardListener listener, String name, Object... args) {
    try {
      Object result;
      // The hash of name selects a private super wrapper; int and boolean results are boxed, void
      // calls produce null, and an unmatched hash throws.
      switch (name.hashCode()) {
        case -2128160755:
        result = listener.superToString();
        break;
        case -1600833221:
        // Numeric arguments are unboxed through Number, so any numeric wrapper works.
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
        throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s", name, name.hashCode(), "cc/obvalor/movietogether/ChatActivity$3"));
      }
      return result;
    } catch (Throwable exceptionParam) {
      throw rethrow(exceptionParam);
    }
  }

  /**
   * Throws the given Throwable as T, which lets checked exceptions pass unwrapped; the declared
   * RuntimeException is never returned.
   */
  private static  <T extends Throwable> RuntimeException rethrow(Throwable exceptionParam) throws T {
    throw (T) exceptionParam;
  }

  /**
   * Each wrapper forwards to Object's implementation via super, for access$super to call.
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
