package com.garreto.fastfacts;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

// This class handles the search functionality for the main list of articles
// implements Runnable so that it can be executed in a new thread to avoid locking up the UI
public class Searcher implements Runnable {
    // caller is the instance of FastFactsList that created this instance of Searcher
    // query is the string the user enters in the search box
    // articles is the complete list of the articles on the phone, from which search results are determined
    // id is the ID associated with this thread to prevent unnecessary searches
    FastFactsList caller;
    int id;
    String query;
    ArrayList<ArticleBase> articles;
    ArrayList<String> articleTitles;
    ArrayList<Integer> articleNumbers;

    /**
     * articles is only read here. articleTitles and articleNumbers start empty and are filled by
     * run.
     */
    public Searcher(ArrayList<ArticleBase> articles, FastFactsList caller, int id, String query) {
        this.articles = articles;

        this.caller = caller;
        this.id = id;
        this.query = query;

        articleTitles = new ArrayList<>();
        articleNumbers = new ArrayList<>();
    }

    private boolean numbersMatch(ArticleBase article){ // whether the search terms are numeric and match the article number
        try{
            // A digit string too long for an int also throws NumberFormatException, so it counts
            // as no match instead of failing the search.
            return (article.getArticleNumber() == Integer.parseInt(query));
        }
        catch(NumberFormatException e){ // encountered when the query is not a number
            return false;
        }
    }

    private int determineScore(ArticleBase article){ // determines the score of an article with respect to the search terms for ranking purposes, the higher the score, the better the match to the search terms
        // Lowercased to compare with the lowercased query below.
        String title = article.getTitle().toLowerCase();

        // Pattern.quote makes split treat the query literally, so "." or "+" match themselves.
        // Example: body "a cat and a cat." with query "cat" splits into 3 pieces, giving (3 - 1) *
        // 200 = 400.
        int timesAppears = (article.getarticle_text().split(Pattern.quote(query), -1).length - 1) * 200; // number of times the search terms appear in the body text, x 200

        boolean at_beginning = title.startsWith(query.toLowerCase()); // whether the search terms appear at the beginning of the title
        boolean anywhere = title.contains(query.toLowerCase()); // whether the search terms appear anywhere in the title

        // queryIsNumeric runs first, so parseInt is only attempted on all-digit queries.
        boolean numbersMatch = queryIsNumeric() && numbersMatch(article); // whether the search terms are exactly the fact number

        int score = timesAppears;

        if (numbersMatch){ // make sure that matching the actual number is valued at possibly more than a match in the text
            // A text match scores 200, so body text only outranks a number match after 50,000
            // occurrences.
            score += 10000000;
        }

        // A title that starts with the query also contains it, so it scores 1000 + 100 = 1100.
        if (at_beginning) { // make sure that matching the search terms at the beginning of the title is valued higher than matching anywhere in the title
            score += 1000;
        }

        if (anywhere) {
            score += 100;
        }
        return score;
    }

    // returns a copy of the map ordered by descending value
    private static <K, V extends Comparable<? super V>> Map<K, V> sortByValue(Map<K, V> map)
    {
        List<Map.Entry<K, V>> list = new LinkedList<>(map.entrySet());
        Collections.sort(list, new Comparator<Map.Entry<K, V>>()
        {
            @Override
            public int compare(Map.Entry<K, V> o1,
                               Map.Entry<K, V> o2)
            {
                return (o2.getValue()).compareTo(o1.getValue());
            }
        });

        Map<K, V> result = new LinkedHashMap<>();
        for (Map.Entry<K, V> entry : list)
        {
            result.put(entry.getKey(), entry.getValue());
        }
        return result;
    }

    private boolean queryIsNumeric(){ // checks whether the search terms are numbers
        for (int i=0; i<query.length(); i++){
            if (!Character.isDigit(query.charAt(i))){
                return false;
            }
        }
        return true;
    }

    private void grabTitlesWithQuery(){
        Map<ArticleBase, Integer> scores = new HashMap<>(); // contains all of the articles that match the query and their scores for ranking purposes
        for (ArticleBase art : articles){
            int score = determineScore(art);

            // A score of 0 means no match of any kind, so the article is left out of the results.
            if (score > 0){ // article matches the search terms
                scores.put(art, score);
            }
        }

        // sortedScores now holds the scores of the matched articles in order of descending score, best matches first
        Map<ArticleBase, Integer> sortedScores = sortByValue(scores);

        // need to add the appropriate articles to articleTitles in the natural ordering of descending scores
        for (Map.Entry<ArticleBase, Integer> entry : sortedScores.entrySet()) {
            ArticleBase curArt = entry.getKey();
            // articleTitles and articleNumbers are filled together, so the same index refers to
            // the same article in both lists.
            articleTitles.add(curArt.getArticleNumber() + ". " + curArt.getTitle());
            articleNumbers.add(curArt.getArticleNumber());
        }
    }

    /**
     * Only titles are built here; articleNumbers stays empty and is not passed on in this case.
     */
    private void grabTitlesNoQuery(){
        articleTitles = new ArrayList<>();

        for (ArticleBase art : articles){
            // add the article number and the title to articleTitles
            articleTitles.add(art.getArticleNumber() + ": " + art.getTitle());
        }
    }

    private void updateTitles(){ // sets articleTitles for the case when there are search terms in the query and for the case when there isn't
        if (query.equals("")){
            grabTitlesNoQuery();
        }
        else{
            grabTitlesWithQuery();
        }

    }

    private boolean isCurrentQuery(){ // is this thread the most current / most up to date Searcher thread
        // If the caller's last searcher ID differs from this one's, this search is stale.
        return caller.getLastSearcherID() == id;
    }

    @Override
    public void run(){

        // Checked before the work to skip a stale search, and again afterwards because a newer
        // search may have started while titles were being built.
        if (isCurrentQuery()){
            updateTitles();
        }
        // only need to update the list (post to the main thread) if this is the current instance of Searcher
        if (isCurrentQuery()){
            // Views may only be touched on the UI thread, so the list update is posted there.
            caller.runOnUiThread(new Runnable(){
                @Override
                public void run() {
                    if (!query.equals("")){
                        caller.updateListForQuery(articleTitles, articleNumbers);
                    }
                    else{
                        caller.updateListNoQuery(articleTitles);
                    }
                }
            });
        }
    }
}
