package cn.calrenor.day.view.marker;

/**
 * A mark put on a candle chart (UnionCandleStickChart.addMarker). The chart only keeps the marks;
 * nothing in the app adds one, so the type has no members of its own.
 */
public class ChartMarker {
}
