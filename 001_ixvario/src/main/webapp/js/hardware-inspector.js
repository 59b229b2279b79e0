// Functions of the hardware inspector page (Index): Tapestry modules through RequireJS ("requirejs"),
// Dojo widgets through the dojo/dijit globals once the page has been parsed.

// Calls callback with the widget of this id once it exists and is started.
function whenWidget(id, callback) {
	var widget = window.dijit && dijit.registry && dijit.registry.byId(id);
	if (widget && widget._started)
		callback(widget);
	else
		setTimeout(function() { whenWidget(id, callback); }, 100);
}

T5.extendInitializers({
	// spec: elementId of the tab container, onChangeTab(name, oldTab, newTab)
	tabContainer : function(spec) {
		whenWidget(spec.elementId, function(tabContainer) {
			tabContainer.watch("selectedChildWidget", spec.onChangeTab);
		});
	}
});

// Sends the selected tab (hardware URI, or "homeTab") to the changeTab event.
function onChangeTab(url, tab) {
	requirejs([ "t5/core/ajax" ], function(ajax) {
		ajax(url, { data : { uri : tab.uri || tab.id } });
	});
}

// Opens the inspector of a tree item in its own tab (rendered by the updateHardwareInspector event).
function openHardwareInspector(url, store, item) {
	var uri = store.getValue(item, "uri");
	var tabContainer = dijit.registry.byId("tabContainer");
	var tabs = tabContainer.getChildren();
	for (var i = 0; i < tabs.length; i++)
		if (tabs[i].uri == uri)
			return tabContainer.selectChild(tabs[i]);

	requirejs([ "t5/core/ajax" ], function(ajax) {
		ajax(url, {
			data : { uri : uri },
			success : function(response) {
				// Dojo widgets of the content are parsed by the inits of the reply, run after this.
				var tab = new dijit.layout.ContentPane({
					title : store.getLabel(item),
					closable : true,
					parseOnLoad : false,
					uri : uri,
					content : response.json.content
				});
				tabContainer.addChild(tab);
				tabContainer.selectChild(tab);
			}
		});
	});
}

// Gives the page container the height left in the window.
function calculateHeight() {
	var container = document.getElementById("hardwareInspectorContainer");
	container.style.height = Math.max(200, window.innerHeight - container.getBoundingClientRect().top - 30) + "px";
	if (window.dijit && dijit.registry)
		dijit.registry.findWidgets(container).forEach(function(widget) { widget.resize(); });
}
window.addEventListener("resize", calculateHeight);

// Calls the event every 5 minutes so that the session does not expire.
function maintainSessionOpen(url) {
	setInterval(function() {
		requirejs([ "t5/core/ajax" ], function(ajax) {
			ajax(url, {});
		});
	}, 5 * 60 * 1000);
}

// Shows the newest log entries (at the bottom of the list).
function scrollLogToBottom() {
	whenWidget("homeTab", function() {
		var logEntries = document.getElementById("logEntries");
		logEntries.scrollTop = logEntries.scrollHeight;
	});
}
