/*
 * Binds three fields of ChatActivity (toolbar, listView, emoticonsBarView) to views looked up by
 * id, and clears them again. inject fills the fields from a ButterKnife Finder and a source, and
 * reset sets them to null, so any code that reads those fields must run between the two calls.
 * inject, reset and the no-argument constructor first check the static $change; inject and reset
 * hand the call to its _access$dispatch and skip their own bodies when it is set. access$super,
 * initFromArgs and rethrow give that forwarded code a route to this class's Object methods and
 * constructor steps.
 */
package cc.obvalor.movietogether;

import android.view.View;

import butterknife.ButterKnife;

import com.android.build.gradle.internal.incremental.IncrementalChange;
import com.android.build.gradle.internal.incremental.InstantReloadException;

public class ChatActivity$$ViewInjector {
  /**
   * Null means inject and reset run the code below; non-null makes them forward a signature string
   * and their arguments instead.
   */
  public static IncrementalChange $change;

  public ChatActivity$$ViewInjector() {
    initDefault();
  }

  /**
   * The first element of the array must be a String; initFromArgs switches on its hash to pick a
   * constructor path.
   */
  ChatActivity$$ViewInjector(Object[] initArgs, InstantReloadException instantReloadExceptionParam) {
    initFromArgs(initArgs, instantReloadExceptionParam);
  }

  public static void inject(final ButterKnife.Finder finder, final cc.obvalor.movietogether.ChatActivity target, Object source) {
    IncrementalChange instantChange = $change;
    if (instantChange != null) {
      instantChange._access$dispatch("inject.(Lbutterknife/ButterKnife$Finder;Lcc/obvalor/movietogether/ChatActivity;Ljava/lang/Object;)V", new Object[] { finder, target, source });
      return;
    }
    // findRequiredView looks the id up in source, and the quoted text names the field in the error
    // raised when the view is absent; each cast throws ClassCastException if the layout holds
    // another view type there.
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = (android.support.v7.widget.Toolbar) view;
    
    view = finder.findRequiredView(source, R.id.listView, "field 'listView'");
    target.listView = (android.widget.ListView) view;
    
    view = finder.findRequiredView(source, R.id.emoticonsBarView, "field 'emoticonsBarView'");
    target.emoticonsBarView = (com.keyboard.XhsEmoticonsKeyBoardBar) view;
    
  }

  public static void reset(cc.obvalor.movietogether.ChatActivity target) {
    IncrementalChange instantChange = $change;
    if (instantChange != null) {
      instantChange._access$dispatch("reset.(Lcc/obvalor/movietogether/ChatActivity;)V", new Object[] { target });
      return;
    }
    // After this the three fields are null, so DeleteClickListener.onClick, which reads
    // emoticonsBarView, fails until inject runs again.
    target.toolbar = null;
    target.listView = null;
    target.emoticonsBarView = null;
    
  }

  // Lets hot-swapped code call the Object methods of this instance.
  public static Object access$super(ChatActivity$$ViewInjector injector, String name, Object... args) {
    try {
      Object result;
      // Each case label is compared with the hash of name and calls the matching private super
      // wrapper; int and boolean results come back boxed, void calls return null, and an unmatched
      // hash throws InstantReloadException quoting the name, its hash and the class path.
      switch (name.hashCode()) {
        case -2128160755:
        result = injector.superToString();
        break;
        case -1600833221:
        // Arguments arrive boxed as Number, so any numeric wrapper is accepted and narrowed to
        // long and int.
        injector.superWait(((Number) args[0]).longValue(), ((Number) args[1]).intValue());
        result = null;
        break;
        case -1554832987:
        injector.superFinalize();
        result = null;
        break;
        case -1166127280:
        injector.superNotify();
        result = null;
        break;
        case -1021472056:
        injector.superWait(((Number) args[0]).longValue());
        result = null;
        break;
        case -712101345:
        injector.superNotifyAll();
        result = null;
        break;
        case 201261558:
        result = injector.superGetClass();
        break;
        case 244142972:
        injector.superWait();
        result = null;
        break;
        case 1403628309:
        result = new Integer(injector.superHashCode());
        break;
        case 1814730534:
        result = new Boolean(injector.superEquals(args[0]));
        break;
        case 2025021518:
        result = injector.superClone();
        break;
        default:
        throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s", name, name.hashCode(), "cc/obvalor/movietogether/ChatActivity$$ViewInjector"));
      }
      return result;
    } catch (Throwable exceptionParam) {
      throw rethrow(exceptionParam);
    }
  }

  private void initDefault() {
    IncrementalChange instantChange = $change;
    if (instantChange != null) {
      // Element 0 holds the array itself; the dispatch returns a new array whose element 0 must be
      // a String for initFromArgs.
      Object[] initArgs = new Object[1];
      initArgs[0] = initArgs;
      initFromArgs((Object[]) instantChange._access$dispatch("init$args.([Ljava/lang/Object;)Ljava/lang/Object;", initArgs), null);
    }
    // Runs after the argument step and receives this, so the dispatched body works on the instance
    // being built.
    if (instantChange != null) instantChange._access$dispatch("init$body.(Lcc/obvalor/movietogether/ChatActivity$$ViewInjector;)V", new Object[] { this });
  }

  private void initFromArgs(Object[] initArgs, InstantReloadException instantReloadExceptionParam) {
    try {
      java.lang.String value = ((java.lang.String) initArgs[0]);
      // One hash re-enters initDefault, the other does nothing, and any other String throws with
      // its value and hash.
      switch (value.hashCode()) {
        case -1807182982:
        initDefault();
        break;
        case -1968665286:
        break;
        default:
        throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s", value, value.hashCode(), "cc/obvalor/movietogether/ChatActivity$$ViewInjector"));
      }
    } catch (Throwable exceptionParam) {
      throw rethrow(exceptionParam);
    }
  }

  /**
   * The unchecked cast to T lets checked exceptions escape without a throws clause; the
   * RuntimeException return type lets callers write throw rethrow(e) so the compiler sees the
   * branch end, though the method never returns.
   */
  private static  <T extends Throwable> RuntimeException rethrow(Throwable exceptionParam) throws T {
    throw (T) exceptionParam;
  }

  /**
   * Each super wrapper calls Object's own implementation, giving access$super a private way to
   * reach it.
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
