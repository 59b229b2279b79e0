/*
 * Serves a measure's statistics as a downloadable text file of KEY:value lines. getStats fetches
 * Stats from the injected service, then appendHeader and appendData write into one shared
 * StringBuilder. The header holds the measure, range bounds, unit, clock, data width and entry
 * count, and the data holds one block per StatsData entry. The buffer is wrapped in
 * RestStreamingOutput and returned with an attachment filename built from the measure and its
 * date.
 */
package com.ixvario.libraries.tapestry.rest.stats;

import com.ixvario.libraries.business.bean.stats.Stats;
import com.ixvario.libraries.business.service.cores.StatsCoresService;
import com.ixvario.libraries.configuration.HardwareConfigurationException;
import com.ixvario.libraries.mm.cores.types.StatsData;
import com.ixvario.libraries.tapestry.rest.base.RestStreamingOutput;

import java.util.List;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Response;

@Path("/stats")
public class StatsRestResource {

	private StatsCoresService statsService;

	public StatsRestResource(StatsCoresService statsService) {
		this.statsService = statsService;
	}

	protected void appendHeader(Stats stat, StringBuilder csv) {
		csv.append("NAME:");
		csv.append(stat.getMeasure());
		csv.append('\n');

		csv.append("RANGE:");
		// For ratio_percent the stored ranges are ignored and 128 evenly spaced bounds are
		// generated instead, for example f=0 gives 1/128 = 0.0078125 and f=127 gives 1.0;
		// separators go only between values, so there is no trailing ';'.
		if (stat.getRangesUnit().equals("ratio_percent")) {
			for (int f = 0; f < 128; f++) {
				csv.append(Float.toString((float) (f + 1) / (float) 128));
				if (f + 1 < 128) {
					csv.append(";");
				}
			}
		} else {
			for (int i = 0; i < stat.getRanges().length; i++) {
				csv.append(stat.getRanges()[i]);
				if (i + 1 < stat.getRanges().length) {
					csv.append(';');
				}
			}
		}

		csv.append('\n');

		csv.append("UNIT:");
		csv.append(stat.getRangesUnit());
		csv.append('\n');

		csv.append("CLK_FREQ_KHZ:");
		csv.append(stat.getClkFreqKhz());
		csv.append('\n');

		csv.append("DATA_WIDTH:");
		csv.append(stat.getDataWidth());
		csv.append('\n');

		csv.append("ID_CNT:");
		// ID_CNT equals the number of blocks appendData writes, whose keys are suffixed 0 to
		// ID_CNT-1.
		csv.append(stat.getValues().size());
		csv.append('\n');
	}

	private void appendData(Stats stat, StringBuilder csv) {

		List<StatsData> datas = stat.getValues();

		for (int i = 0; i < datas.size(); i++) {

			StatsData data = datas.get(i);

			csv.append("MIN_" + i + ':');
			csv.append(data.getMin());
			csv.append('\n');

			csv.append("MAX_" + i + ':');
			csv.append(data.getMax());
			csv.append('\n');

			csv.append("CNT_" + i + ':');
			csv.append(data.getCnt());
			csv.append('\n');

			csv.append("THRESHOLD_OCCURRENCE_" + i + ':');
			csv.append(data.getThresholdOccurrence());
			csv.append('\n');

			// SUM_i is optional, so a reader cannot expect it in every block.
			if (data.getSum() != null) {
				csv.append("SUM_" + i + ':');
				csv.append(data.getSum());
				csv.append('\n');
			}

			// RANGE_CNT_i comes before the occurrence list so its length is known up front; an
			// empty array gives RANGE_CNT_i:0 followed by an empty RANGE_OCCURRENCE_i line.
			long[] ranges = data.getRanges();
			csv.append("RANGE_CNT_" + i + ':');
			csv.append(ranges.length);
			csv.append('\n');

			csv.append("RANGE_OCCURRENCE_" + i + ':');
			for (int j = 0; j < ranges.length; j++) {
				csv.append(ranges[j]);
				if (j + 1 < ranges.length) {
					csv.append(';');
				}
			}
			csv.append('\n');
		}
	}

	@GET
	@Path("/{measure}")
	@Produces("application/octet-stream")
	public Response getStats(@PathParam("measure") String measure) throws HardwareConfigurationException {

		// Get an instance of retrieved stats
		Stats stat = statsService.getStat(measure);

		// Create the CSV string.
		StringBuilder csv = new StringBuilder();
		// Order matters because both methods append to the same buffer, and the header must
		// precede the data blocks.
		appendHeader(stat, csv);
		appendData(stat, csv);

		// The streamer to be passed to Response.
		RestStreamingOutput stream = new RestStreamingOutput(csv);

		// Create the filename
		StringBuilder filename = new StringBuilder();
		filename.append("stats_");
		// Spaces become underscores, so measure "cpu load" gives a name like
		// stats_cpu_load_<timestamp>.csv.
		filename.append(stat.getMeasure().replaceAll(" ", "_"));
		filename.append('_');
		filename.append(stat.getDate().toString("yyyy_MM_dd_HH_mm_ss"));
		filename.append(".csv");

		// Build the response.
		return Response.ok(stream, "application/octet-stream")
				.header("content-disposition", "attachment; filename=\"" + filename + "\"").build();
	}
}
