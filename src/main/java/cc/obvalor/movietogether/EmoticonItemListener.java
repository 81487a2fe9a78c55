/*
 * Emoticon-view callback object implementing IView and holding a ChatActivity. onItemDisplay and
 * onPageChangeTo have no local body, so they do nothing unless $change is set. When $change is
 * non-null, each of the three callbacks forwards its arguments to _access$dispatch with a
 * signature string, and construction is routed through init$args and init$body. initFromArgs,
 * access$super and rethrow serve that forwarding in the same way as in the other listener classes
 * of this package.
 */
package cc.obvalor.movietogether;

import com.android.build.gradle.internal.incremental.IncrementalChange;
import com.android.build.gradle.internal.incremental.InstantReloadException;
import com.keyboard.view.I.IView;

public class EmoticonItemListener implements IView { 
  public static IncrementalChange $change;
  /**
   * Set from the constructor argument in initDefault before any dispatch takes place.
   */
  public ChatActivity activity;

  public EmoticonItemListener(ChatActivity chatActivity) {
    initDefault(chatActivity);
  }

  public void onItemDisplay(com.keyboard.bean.EmoticonBean bean) {
    IncrementalChange instantChange = $change;
    // this comes first in the argument array, followed by the bean.
    if (instantChange != null) instantChange._access$dispatch("onItemDisplay.(Lcom/keyboard/bean/EmoticonBean;)V", new Object[] { this, bean });
  }

  public void onItemClick(com.keyboard.bean.EmoticonBean bean) {
    IncrementalChange instantChange = $change;
    if (instantChange != null) instantChange._access$dispatch("onItemClick.(Lcom/keyboard/bean/EmoticonBean;)V", new Object[] { this, bean });
    else {
        if (bean.getEventType() == 2L) {
        }
    }
  }

  public void onPageChangeTo(int position) {
    IncrementalChange instantChange = $change;
    // position is boxed as Integer so it fits the Object[] passed to the dispatch.
    if (instantChange != null) instantChange._access$dispatch("onPageChangeTo.(I)V", new Object[] { this, new Integer(position) });
  }

  /**
   * Takes an argument array whose element 0 is a String that initFromArgs uses to choose the
   * constructor path.
   */
  EmoticonItemListener(Object[] args, InstantReloadException instantReloadExceptionParam) {
    initFromArgs(args, instantReloadExceptionParam);
  }

  /**
   * Builds args with itself in slot 0 and the activity in slot 1, then reads slot 1 back after
   * init$args, so the dispatch can replace the activity handed to init$body.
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
    // The signature string names ChatActivity$2, and the same name appears in the error messages
    // of this class.
    if (instantChange != null) instantChange._access$dispatch("init$body.(Lcc/obvalor/movietogether/ChatActivity$2;Lcc/obvalor/movietogether/ChatActivity;)V", new Object[] { this, chatActivity });
  }

  private void initFromArgs(Object[] args, InstantReloadException instantReloadExceptionParam) {
    try {
      java.lang.String value = ((java.lang.String) args[0]);
      // The first case does nothing, the second calls initDefault with args[1] as the activity,
      // and any other String throws InstantReloadException with its value and hash.
      switch (value.hashCode()) {
        case -1968665286:
        break;
        case 2077323800:
        initDefault((ChatActivity) args[1]);
        break;
        default:
        throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s", value, value.hashCode(), "cc/obvalor/movietogether/ChatActivity$2"));
      }
    } catch (Throwable exceptionParam) {
      throw rethrow(exceptionParam);
    }
  }

  // Lets hot-swapped code call the Object methods of this instance.
  public static Object access$super(EmoticonItemListener listener, String name, Object... args) {
    try {
      Object result;
      // Looks up the hash of name; each hit calls a private super wrapper, boxes int and boolean
      // results and returns null for void methods, while a miss throws.
      switch (name.hashCode()) {
        case -2128160755:
        result = listener.superToString();
        break;
        case -1600833221:
        // The timeout and nanos arguments arrive as Number and are narrowed to long and int.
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
        throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s", name, name.hashCode(), "cc/obvalor/movietogether/ChatActivity$2"));
      }
      return result;
    } catch (Throwable exceptionParam) {
      // Every Throwable from the switch, checked or not, is rethrown without wrapping.
      throw rethrow(exceptionParam);
    }
  }

  /**
   * The cast to T hides checked exceptions from the compiler, and the RuntimeException return type
   * lets throw rethrow(e) end the branch.
   */
  private static  <T extends Throwable> RuntimeException rethrow(Throwable exceptionParam) throws T {
    throw (T) exceptionParam;
  }

  /**
   * Private wrappers around Object's methods through super, reachable only via access$super.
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
