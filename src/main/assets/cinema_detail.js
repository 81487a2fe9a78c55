/*
 * The cinema page's script as this app runs it: BuyTicketsActivity and CinemaDetailActivity2
 * serve this file in place of the ticket site's cinema_detail.js. It ties the page to the app's
 * bridge, window.App:
 *   App.getCityId(), App.getCityName()  the city the user is in (both screens)
 *   App.getPhone()                       the user's mobile number, for the ticket form (both)
 *   App.onAddressClicked()               show the cinema on the map (cinema screen only)
 *   App.onMovieSelected(id, name)        choose a movie for a date (cinema screen only)
 * The page address carries cinema_id, type (0 get a movie, 1 normal, 2 select a movie, 3 buy a
 * ticket) and, when buying for one movie, movie_id.
 * Page markup it reads: the cinema block data-role="cinema" with data-city-id, the address
 * data-role="address", each movie data-movie-id and data-movie-name, the phone input[type=tel].
 * A cinema outside the user's city gets a notice and no ticket buying; CinemaDetailActivity2
 * turns that city check off (it picks cinemas for dates, wherever they are).
 */
(function () {
    var TYPE_GET_MOVIE = 0;
    var TYPE_SELECT_MOVIE = 2;

    function query(name) {
        var match = new RegExp('[?&]' + name + '=([^&#]*)').exec(window.location.search);
        return match ? decodeURIComponent(match[1]) : null;
    }

    function bridge(name) {
        return !!window.App && typeof window.App[name] === 'function';
    }

    // The nearest element from node up that passes test, or null.
    function closest(node, test) {
        while (node && node.nodeType === 1) {
            if (test(node)) {
                return node;
            }
            node = node.parentNode;
        }
        return null;
    }

    var type = parseInt(query('type'), 10);
    var movieId = query('movie_id');
    var inCity = true;

    function showNotice(text) {
        var notice = document.getElementById('app-notice');
        if (!notice) {
            notice = document.createElement('div');
            notice.id = 'app-notice';
            notice.style.cssText = 'padding:10px;background:#FFF3CD;color:#8A6D3B;font-size:14px;text-align:center;';
            document.body.insertBefore(notice, document.body.firstChild);
        }
        notice.textContent = text;
    }

    // True when the cinema is in the user's city (or the page or app cannot tell).
    function checkCity() {
        var cinema = document.querySelector('[data-role="cinema"]');
        if (!cinema || !cinema.getAttribute('data-city-id') || !bridge('getCityId')) {
            return true;
        }
        var e = {id: cinema.getAttribute('data-city-id')};
        var f = {id: String(window.App.getCityId())};
        if(e.id!=f.id) {
            showNotice('该影院不在当前城市（' + window.App.getCityName() + '），暂不能购票');
            return false;
        }
        return true;
    }

    function fillPhone() {
        if (!bridge('getPhone')) {
            return;
        }
        var phone = window.App.getPhone();
        var inputs = document.querySelectorAll('input[type="tel"]');
        for (var i = 0; i < inputs.length; i++) {
            if (phone && !inputs[i].value) {
                inputs[i].value = phone;
            }
        }
    }

    // Brings the movie the ticket is being bought for into view.
    function showMovie() {
        if (!movieId) {
            return;
        }
        var movie = document.querySelector('[data-movie-id="' + movieId + '"]');
        if (movie) {
            movie.className += ' selected';
            movie.scrollIntoView();
        }
    }

    document.addEventListener('click', function (event) {
        var address = closest(event.target, function (node) {
            return node.getAttribute('data-role') === 'address';
        });
        if (address && bridge('onAddressClicked')) {
            event.preventDefault();
            window.App.onAddressClicked();
            return;
        }
        var movie = closest(event.target, function (node) {
            return node.hasAttribute('data-movie-id');
        });
        if (!movie) {
            return;
        }
        if ((type === TYPE_GET_MOVIE || type === TYPE_SELECT_MOVIE) && bridge('onMovieSelected')) {
            event.preventDefault();
            window.App.onMovieSelected(movie.getAttribute('data-movie-id'), movie.getAttribute('data-movie-name') || '');
        } else if (!inCity) {
            // Buying is the page's own link; outside the user's city it is stopped.
            event.preventDefault();
        }
    }, true);

    window.addEventListener('load', function () {
        inCity = checkCity();
        fillPhone();
        showMovie();
    });
})();
