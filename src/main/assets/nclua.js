/*
 * Stand-in for the NCLua event module (outside code): scripts post tcp and sms events to the
 * platform and register handlers for the answers.
 */
var NCLua = {
  handlers: [],
  next: 0,
  register: function (handler) {
    this.handlers.push(handler);
  },
  post: function (event) {
    var id = String(++this.next);
    if (event['class'] === 'tcp') PlatformInterface.sendTCPMessage(id, JSON.stringify(event));
    else if (event['class'] === 'sms') PlatformInterface.sendSMSMessage(id, JSON.stringify(event));
    return id;
  },
  receive: function (id, event) {
    _.forEach(this.handlers, function (handler) { handler(event, id); });
  }
};
