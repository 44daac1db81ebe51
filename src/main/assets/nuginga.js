/*
 * Stand-in for the NCL player engine (outside code): the NuCynonexApi calls the platform makes.
 * It reads the application's NCL document and shows the media its ports start; images as
 * pictures, anything else by name. Answers to tcp and sms requests go to the NCLua stand-in.
 */
var NuCynonexApi = {
  loadAppByRawNCL: function (nclFile, appDir) {
    var request = new XMLHttpRequest();
    request.open('GET', 'file://' + appDir + nclFile);
    request.onload = function () {
      var app = NclParser.parse(request.responseText);
      var screen = document.getElementById('cynonex_screen');
      _.forEach(app.ports, function (port) {
        var media = app.media[port.component];
        if (!media) return;
        var node;
        if (/\.(png|jpe?g|gif|bmp)$/i.test(media.src || '')) {
          node = document.createElement('img');
          node.src = appDir + media.src;
        } else {
          node = document.createElement('div');
          node.textContent = media.id;
        }
        node.className = 'ncl_media';
        screen.appendChild(node);
      });
    };
    request.send();
  },
  sendTCPAnswer: function (id, json) {
    NCLua.receive(id, JSON.parse(json));
  },
  sendSMSAnswer: function (id, json) {
    NCLua.receive(id, JSON.parse(json));
  }
};
