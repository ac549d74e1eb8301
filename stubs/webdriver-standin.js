#!/usr/bin/env node
// Stand-in for a browser driver (chromedriver, geckodriver, msedgedriver, safaridriver) and for an
// Appium server, none of which these machines have. It renders nothing: it speaks the W3C wire
// protocol for the calls this library and Selenium make and keeps each session's state.
// Port: --port=N or --port N; address: --address IP (default 127.0.0.1). Paths are answered
// under / and under /wd/hub.
'use strict';
const http = require('http');
const crypto = require('crypto');

const argv = process.argv.slice(2);
function option(name) {
    for (let i = 0; i < argv.length; i++) {
        if (argv[i].startsWith(name + '=')) return argv[i].slice(name.length + 1);
        if (argv[i] === name) return argv[i + 1];
    }
    return undefined;
}
const port = Number(option('--port') || 9515);
const address = option('--address') || '127.0.0.1';
const sessions = new Map();

function send(res, status, value) {
    res.writeHead(status, {'Content-Type': 'application/json; charset=utf-8'});
    res.end(JSON.stringify({value: value}));
}

function error(res, status, code, message) {
    send(res, status, {error: code, message: message, stacktrace: ''});
}

// The capabilities sent: the legacy desiredCapabilities, then the W3C ones over them.
function sentCapabilities(body) {
    const w3c = body.capabilities || {};
    return Object.assign({}, body.desiredCapabilities, w3c.alwaysMatch, (w3c.firstMatch || [])[0]);
}

function sessionCommand(req, res, session, command, body) {
    const route = req.method + ' ' + command;
    if (route === 'DELETE ') {
        sessions.delete(session.id);
        return send(res, 200, null);
    }
    if (route === 'DELETE /cookie') return send(res, 200, null);
    if (route === 'GET /window/rect') return send(res, 200, session.rect);
    if (route === 'POST /window/maximize') {
        session.rect = {x: 0, y: 0, width: 1920, height: 1080};
        return send(res, 200, session.rect);
    }
    if (route === 'DELETE /window') {
        session.windowOpen = false;
        return send(res, 200, []);
    }
    if (route === 'POST /url') {
        session.url = body.url;
        return send(res, 200, null);
    }
    if (route === 'GET /url') return send(res, 200, session.url);
    return error(res, 404, 'unknown command', 'Not handled by the stand-in: ' + route);
}

function handle(req, res, body) {
    const path = req.url.replace(/^\/wd\/hub/, '').replace(/\/$/, '');
    if (req.method === 'GET' && path === '/status') {
        return send(res, 200, {ready: true, message: 'stand-in driver ready'});
    }
    if (req.method === 'POST' && path === '/session') {
        const session = {
            id: crypto.randomUUID(),
            capabilities: sentCapabilities(body),
            url: 'about:blank',
            rect: {x: 0, y: 0, width: 800, height: 600},
            windowOpen: true
        };
        sessions.set(session.id, session);
        return send(res, 200, {sessionId: session.id, capabilities: session.capabilities});
    }
    const match = /^\/session\/([^/]+)(\/.*)?$/.exec(path);
    if (!match) return error(res, 404, 'unknown command', 'Unknown path: ' + req.method + ' ' + path);
    const session = sessions.get(match[1]);
    if (!session) return error(res, 404, 'invalid session id', 'No session ' + match[1]);
    const command = match[2] || '';
    if (!session.windowOpen && command !== '' && command !== '/window') {
        return error(res, 404, 'no such window', 'The window was closed');
    }
    return sessionCommand(req, res, session, command, body);
}

http.createServer((req, res) => {
    let data = '';
    req.on('data', chunk => data += chunk);
    req.on('end', () => {
        let body = {};
        try {
            if (data) body = JSON.parse(data);
        } catch (e) {
            return error(res, 400, 'invalid argument', 'Body is not JSON');
        }
        handle(req, res, body);
    });
}).listen(port, address, () => console.log('Stand-in driver listening on ' + address + ':' + port));
