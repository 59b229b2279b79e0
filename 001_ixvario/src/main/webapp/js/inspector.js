// Functions of the inspector components: follow charts (FollowChartManager) and uploads (dojox.form.Uploader).

// Chart manager of one core (options: followChartContainerDivId, chartDivId, coreId, hardwareInspectorDivId);
// the follow buttons find it by the core id.
function FollowChartManager(options) {
	this.options = options;
	FollowChartManager.managers[options.coreId] = this;
}

FollowChartManager.managers = {};

FollowChartManager.get = function(coreId) {
	return FollowChartManager.managers[coreId];
};

// Adds the chart of one register (options: name, url); its value is read from url ({value, time}) every second
// until the chart is closed or leaves the page.
FollowChartManager.prototype.addChart = function(options) {
	var chart = document.createElement("div"), values = [];
	chart.innerHTML = '<b></b> <span></span> <button type="button">Close</button><br/>'
			+ '<svg width="400" height="100" style="border: 1px solid #999"><polyline fill="none" stroke="blue"/></svg>';
	chart.querySelector("b").textContent = options.name;
	chart.querySelector("button").onclick = function() {
		chart.parentNode.removeChild(chart);
	};
	document.getElementById(this.options.chartDivId).appendChild(chart);

	var timer = setInterval(function() {
		if (!document.body.contains(chart))
			return clearInterval(timer);
		var xhr = new XMLHttpRequest();
		xhr.onload = function() {
			var sample = JSON.parse(xhr.responseText);
			chart.querySelector("span").textContent = sample.error || sample.value;
			if (sample.error)
				return;
			values.push(Number(sample.value));
			if (values.length > 60)
				values.shift();
			var min = Math.min.apply(null, values), range = Math.max.apply(null, values) - min || 1;
			chart.querySelector("polyline").setAttribute("points", values.map(function(value, i) {
				return (i * 400 / 59) + "," + (95 - (value - min) * 90 / range);
			}).join(" "));
		};
		xhr.open("GET", options.url);
		xhr.send();
	}, 1000);
};

// dojox.form.Uploader createXhr: sends the upload as an Ajax request, so Tapestry answers with a partial render.
function inspectorCreateXhr() {
	var uploader = this, xhr = new XMLHttpRequest();
	xhr.onload = function() {
		uploader.onComplete(JSON.parse(xhr.responseText));
	};
	xhr.open("POST", uploader.getUrl());
	xhr.setRequestHeader("X-Requested-With", "XMLHttpRequest");
	return xhr;
}

// dojox.form.Uploader onComplete: refreshes the zone the reply names ({zone, url}), or applies Tapestry's
// partial render (zones, alerts, scripts).
function inspectorUploadComplete(reply) {
	this.reset();
	requirejs([ "t5/core/pageinit", "t5/core/zone" ], function(pageinit, zone) {
		if (reply.zone)
			zone.deferredZoneUpdate(reply.zone, reply.url);
		else
			pageinit.handlePartialPageRenderResponse({ json : reply });
	});
}
