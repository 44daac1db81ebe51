/*
 * Stand-in for the NCL engine's document parser (outside code): reads the parts of an NCL
 * document the stand-in player shows.
 */
var NclParser = {
  parse: function (text) {
    var doc = new DOMParser().parseFromString(text, 'application/xml');
    var attrs = function (node) {
      return _.fromPairs(_.map(node.attributes, function (a) { return [a.name, a.value]; }));
    };
    return {
      id: doc.documentElement.getAttribute('id'),
      ports: _.map(doc.getElementsByTagName('port'), attrs),
      media: _.keyBy(_.map(doc.getElementsByTagName('media'), attrs), 'id')
    };
  }
};
