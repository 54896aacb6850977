/*
 * Keeps a label-to-probability map and a ranked view of it, which cache builds once in each
 * constructor. Index-based getters read the ranked lists, and label lookup reads the map. The
 * ranking is not rebuilt after construction.
 */
package com.norsanor.coinoscope.query;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PredictionProbabilities implements Serializable {
  private List<Double> probList;
  private List<String> labelList;
  private Map<String, Double> labelProbMap;

  public PredictionProbabilities(Map<String, Double> labelProbMap) {
    this.labelProbMap = labelProbMap;
    this.cache();
  }

  public PredictionProbabilities(JSONObject obj) throws JSONException {
    labelProbMap = new HashMap<String, Double>();
    Iterator<String> it = obj.keys();
    while (it.hasNext()) {
      String key = it.next();
      labelProbMap.put(key, obj.getDouble(key));
    }
    this.cache();
  }

  /**
   * Groups labels by probability, sorts the probabilities in descending order, then takes one
   * label from the matching group for each entry. For example, {a:0.2, b:0.7, c:0.1} gives b, a,
   * c. Labels with equal probability come out in HashMap iteration order.
   */
  private void cache() {
    Map<Double, List<String>> probLabelListMap = new HashMap<Double, List<String>>();
    for (String label: labelProbMap.keySet()) {
      Double prob = labelProbMap.get(label);
      List<String> labels = probLabelListMap.get(prob);
      if (labels == null) {
        labels = new ArrayList<String>();
        probLabelListMap.put(prob, labels);
      }
      labels.add(label);
    }
    probList = new ArrayList<Double>(labelProbMap.values());
    Collections.sort(probList);
    Collections.reverse(probList);
    labelList = new ArrayList<String>();
    for (Double prob: probList) {
      List<String> labels = probLabelListMap.get(prob);
      String label;
      if (labels.size() > 0) label = labels.remove(0);
      else label = "UNKNOWN";
      labelList.add(label);
    }
  }

  /**
   * An empty map leaves the lists empty, so this method and getBestProbability throw
   * IndexOutOfBoundsException.
   */
  public String getBestLabel() {
    return labelList.get(0);
  }

  public double getBestProbability() {
    return probList.get(0);
  }

  public int getCount() {
    return labelProbMap.size();
  }

  public String getLabel(int i) {
    return labelList.get(i);
  }

  public double getProbability(int i) {
    return probList.get(i);
  }

  /**
   * A label missing from the map throws NullPointerException when the null result is unboxed.
   */
  public double getProbability(String label) {
    return labelProbMap.get(label);
  }
}
