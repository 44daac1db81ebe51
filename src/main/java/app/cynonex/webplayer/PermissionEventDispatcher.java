/*
 * Runs permission-gated requests on a private looper thread, treating each message's payload as an
 * Android permission name. validate hands packets to the looper, and onPermissionResult posts each
 * permission answer there too. handleMessage then calls enqueue or dispatchNext, so the
 * pending-request map is only touched on that thread. A request is dispatched at once if its
 * permission is granted; otherwise it waits in a per-permission queue that drains in order, one
 * message per result.
 */
package app.cynonex.webplayer;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.bridge.events.ActivityHost;
import app.bridge.events.SmsController;
import app.bridge.events.TcpEventHandler;
import app.net.protocol.MessageDispatcher;
import app.net.protocol.MessageHandler;

import java.util.HashMap;
import java.util.Vector;

public class PermissionEventDispatcher extends MessageDispatcher 
                                       implements Handler.Callback, ActivityHost {
  private Activity activity;
  private HandlerThread looperThread;
  /**
   * Permission name to the messages waiting for it, oldest first; a key exists only while its list
   * holds at least one message.
   */
  private HashMap<String, Vector<app.net.protocol.Message>> pendingRequests = new HashMap<>();
  private Handler handler;

  public PermissionEventDispatcher(Activity activity) {
    this.activity = activity;
    this.handlers.put("sms", new SmsController(this));
    this.handlers.put("tcp", new TcpEventHandler(this));

    startThread();
  }

  private void startThread() {
    if(this.looperThread == null) {
      this.looperThread = new HandlerThread("EventHandler");
      this.looperThread.start();
      // getLooper waits until the thread has prepared it, so requests never meet a null handler.
      this.handler = new Handler(this.looperThread.getLooper(), this);
    }
  }

  @Override
  public void sendResult(String response_id, String message) {
    notifyListener(response_id, message);
  }  

  @Override
  protected boolean validate(app.net.protocol.Message packet) {
    // Returns true once a non-null packet is posted to the looper with code 1; the permission
    // check happens later on that thread, so true does not mean the packet was dispatched.
    boolean result = true;
    if(packet != null) {
        Message message = this.handler.obtainMessage(1);
        message.obj = packet;
        this.handler.sendMessage(message);
    }
    else result = false;
    return result;
  }

  private boolean hasPermission(app.net.protocol.Message packet) {
    return ContextCompat.checkSelfPermission(this.activity, packet.payload) == PackageManager.PERMISSION_GRANTED;
  }

  private void enqueue(app.net.protocol.Message handler_msg) {
    if(handler_msg == null) return;
    // An open queue means a request for this permission is already outstanding, so the message
    // waits behind the others instead of raising a second request.
    if(this.pendingRequests.containsKey(handler_msg.payload)) {
      this.pendingRequests.get(handler_msg.payload).add(handler_msg);
    }
    else {
      if(hasPermission(handler_msg)) dispatch(handler_msg);
      else {
        this.pendingRequests.put(handler_msg.payload, new Vector<>());
        this.pendingRequests.get(handler_msg.payload).add(handler_msg);
        this.requestPermission(handler_msg);
      }
    }
  }

  /**
   * Handles one permission result by popping the oldest waiting message, dispatching it if granted
   * or passing it to respond otherwise, then dropping the empty queue or moving on to the new
   * head. Example: queue [m1, m2] plus a denial gives respond(m1), leaves [m2], and a new request
   * is raised for m2.
   */
  private void dispatchNext(String permission, int result) {
    if(this.pendingRequests.containsKey(permission)) {
      // Remover um da lista e despachar
      if(!(this.pendingRequests.get(permission).isEmpty())) {
        app.net.protocol.Message msg = this.pendingRequests.get(permission).elementAt(0);
        if(result == PackageManager.PERMISSION_GRANTED) dispatch(msg);
        else respond(msg);
        this.pendingRequests.get(permission).remove(0);
      }
      // Verificar se a lista está vazia
      if(this.pendingRequests.get(permission).isEmpty()) this.pendingRequests.remove(permission);
      else {
        // Chamar permissão novamente
        app.net.protocol.Message msg = this.pendingRequests.get(permission).elementAt(0);
        // If the new head's permission is already granted, recursion drains it without another
        // request; the depth grows with the run of such messages.
        if(hasPermission(msg)) dispatchNext(msg.payload, PackageManager.PERMISSION_GRANTED);
        else this.requestPermission(msg);
      }
    }
  }

  // Called with the result of a permission request; the next request waiting for it goes out.
  public void onPermissionResult(String permission, int result) {
    // Code 0 carries the result in arg1 and the permission as obj, matching the case in
    // handleMessage; dispatchNext ignores a permission with no queue.
    this.handler.obtainMessage(0, result, 0, permission).sendToTarget();
  }

  private void requestPermission(app.net.protocol.Message message) {
    // Request code 0; the answer must be fed back through onPermissionResult, or this permission's
    // queue never advances.
    ActivityCompat.requestPermissions(this.activity, new String[]{message.payload}, 0);
  }

  @Override
  public Activity getActivity() {
    return this.activity;
  }

  @Override
  public void clearListener() {
    HandlerThread ht = this.looperThread;
    if(ht != null) {
      // quitSafely stops the looper after messages that are already due have been handled.
      ht.quitSafely();
      this.looperThread = null;
    }
    
    for (HashMap.Entry<String, MessageHandler> entry : this.handlers.entrySet()) {
      entry.getValue().reset();
    }

    this.handlers.clear();

    this.activity = null;

    super.clearListener();
  }

  // Handler usada para comunicação entre Threads (troca de mensagens)
  @Override
  public boolean handleMessage(Message arg0) {
    // Code 1 comes from validate and code 0 from onPermissionResult; returning true marks every
    // message as consumed.
    switch(arg0.what) {
      // Enfilera e despacha se possivel
      case 1:
        enqueue((app.net.protocol.Message) arg0.obj);
        break;
      // Remove um da fila e o próximo se existir
      case 0:
        dispatchNext(arg0.obj.toString(), arg0.arg1);
        break;
      default: break;
    }
    return true;
  }  
}
