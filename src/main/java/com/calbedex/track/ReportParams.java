package com.calbedex.track;

/**
 * params desc used by report
 */
public class ReportParams  extends StatParams{

}
